package com.solrenor.lib.http;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.BackgroundTasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hosts of the IM HTTP calls: the fastest of the domains in assets/domain.json, and the
 * upload host the log-in names.
 */
public class RetrofitMgr {
    private static volatile String host = "";
    private static volatile String uploadHost = "";

    /** Tries the domains in the order given and keeps the first that answers. */
    public static void getFastDomain() {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.SECONDS).build();
                try (InputStream in = Utils.getApp().getAssets().open("domain.json")) {
                    JSONObject domains = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                            .getJSONObject("domains");
                    for (Iterator<String> keys = domains.keys(); keys.hasNext(); ) {
                        JSONArray list = domains.getJSONArray(keys.next());
                        for (int i = 0; i < list.length(); i++) {
                            String candidate = list.getString(i);
                            try (Response ignored = client.newCall(new Request.Builder().url(candidate).build()).execute()) {
                                host = candidate;
                                return;
                            } catch (Exception unreachable) {
                                // the next one
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getHost() {
        return host;
    }

    public static void setUploadHost(String url) {
        uploadHost = url;
    }

    /** The upload host from the log-in, else the API host. */
    public static String getUploadHost() {
        return uploadHost == null || uploadHost.isEmpty() ? host : uploadHost;
    }
}
