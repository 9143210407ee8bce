/*
 * Picks the API host at startup and keeps it current, and also fetches the news list. Bundled
 * domain.json fills the static config URLs and a local domain list. The stored or local list sets
 * a host at once, and then every host in it is probed. If all of those probes fail, the Tencent
 * config URL is fetched, with the Aliyun URL as its fallback. Each host in the fetched list is
 * probed in turn. initDomainWithAsset must run before the config fetches, or they return early on
 * empty URLs. The static flags and the mIdx counter are shared by all probe callbacks.
 */
package com.velvera.live.dao;

import android.content.Context;
import android.text.TextUtils;

import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FUIKit;
import com.velvera.base.util.App;
import com.velvera.base.util.Config;
import com.velvera.live.R;
import com.velvera.live.api.GlobalViewModel;
import com.velvera.live.networks.BaseCallBack;
import com.velvera.live.networks.HttpApi;
import com.velvera.net.retrofit.RetrofitManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDao {
    /**
     * These three stay empty until initDomainWithAsset reads them from domain.json.
     */
    public static String ALDOMAINCFG = "";
    public static String TXDOMAINCFG = "";
    public static String LOCALCONFIG = "";
    /**
     * Cleared by the first probe that answers, so only that host is saved and triggers a sync.
     */
    public static boolean isFirstDomain = true;
    public static boolean showAgree = false;
    public static boolean showNewDesign = true;
    /**
     * Counts failed probes across every round, and nothing here resets it.
     */
    public static int mIdx = 0;
    public static ArrayList<String> maintainDomain = new ArrayList<>();

    /**
     * Returns "" for null or empty input. Each byte is masked with 0xFF so that negative bytes map
     * to 0..255 and are padded to two hex digits: 0x0A gives "a", which becomes "0a", so the
     * result is always 32 characters.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] b = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b2 : b) {
                String hex = Integer.toHexString(b2 & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                builder.append(hex);
            }
            return builder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches page number page with 20 items per page. The token is the MD5 of "bro-news/", the
     * path and the millisecond time, and the same time goes in header t so both sides can build
     * the same string. On code 200 the raw "data" string goes to success. Any other code passes
     * msg to failed, and transport or JSON errors pass the generic network-error text.
     */
    public static void news(int page, BaseCallBack baseCallBack) {
        String url = HttpApi.mainURL + HttpApi.news_list + "?pageSize=20&pageNum=" + page;
        long t = System.currentTimeMillis();
        String token_h = "bro-news/" + HttpApi.news_list + t;
        GetBuilder get = OkHttpUtils.get().url(url);
        get.addHeader("t", t + "");
        get.addHeader("client-type", "bro-news");
        get.addHeader("token", md5(token_h));
        get.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                baseCallBack.failed(FUIKit.getString(R.string.netError));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    String data = jsonObject.getString("data");
                    if (code == 200) {
                        baseCallBack.success(data);
                    } else {
                        baseCallBack.failed(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    baseCallBack.failed(FUIKit.getString(R.string.netError));
                }
            }
        });
    }

    public static void getTxConfig() {
        getDomains(TXDOMAINCFG);
    }

    public static void getAlConfig() {
        getDomains(ALDOMAINCFG);
    }

    /**
     * Stops at once if the URL is empty or RetrofitManager.isChecked() is true. A failure of the
     * Tencent URL falls through to the Aliyun URL. An Aliyun failure ends silently, so the chain
     * runs at most twice. An empty domain array saves nothing and starts no fallback.
     */
    public static void getDomains(String allUrl) {
        if (TextUtils.isEmpty(allUrl)) {
            return;
        }
        if (RetrofitManager.isChecked()) {
            return;
        }
        OkHttpUtils.get().url(allUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (TXDOMAINCFG.equals(allUrl)) {
                    getAlConfig();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray domains = jsonObject.getJSONArray(App.getKeyDomain());
                    if (domains.length() > 0) {
                        // The whole response is stored so that getLocalHost can reuse it on the
                        // next start.
                        Config.setDomainConfig(response);
                        for (int i = 0; i < domains.length(); i++) {
                            String host = domains.getString(i);
                            // isFinish is true here, so failures from this round never start
                            // another config fetch.
                            checkDomains(host, domains.length(), true);
                        }
                    }
                } catch (JSONException e) {
                    if (TXDOMAINCFG.equals(allUrl)) {
                        getAlConfig();
                    }
                }
            }
        });
    }

    /**
     * Any HTTP response counts as reachable, whatever the body holds.
     */
    public static void checkDomains(final String host, int length, boolean isFinish) {
        String domain = host + "/app/encryptionVersion";
        OkHttpUtils.get().url(domain).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                FIMLog.i("TAG", e.toString());
                // With isFinish false, the fetch starts once mIdx reaches length. For example,
                // three failing hosts bring mIdx to 3, and 3 >= 3 calls getTxConfig. Because mIdx
                // is never reset, failures from earlier rounds count toward this threshold.
                mIdx++;
                if (mIdx >= length && !isFinish) {
                    getTxConfig();
                }
            }

            @Override
            public void onResponse(String response) {
                if (isFirstDomain) {
                    Config.setDomainHost(host);
                    isFirstDomain = false;
                    GlobalViewModel.INSTANCE.sync();
                }
                // This runs for every host that answers, not only the first one.
                RetrofitManager.setHost(host, false);
            }
        });
    }

    /**
     * Lines are joined without separators, which JSON parsing tolerates. Assignments run in order
     * and any exception stops the rest. For example, a missing "showAgree" key leaves
     * showNewDesign at its previous value. "domains" is kept as JSON text for getLocalHost to
     * parse.
     */
    public static void initDomainWithAsset(Context context) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open("domain.json"));
            bufReader = new BufferedReader(inputReader);
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            JSONObject jsonObject = new JSONObject(result.toString());
            ALDOMAINCFG = jsonObject.getString("aliyun");
            TXDOMAINCFG = jsonObject.getString("tencent");
            LOCALCONFIG = jsonObject.get("domains").toString();
            maintainDomain.clear();
            JSONArray maintain = jsonObject.getJSONArray("maintain");
            if (maintain != null && maintain.length() > 0) {
                for (int i = 0; i < maintain.length(); i++) {
                    maintainDomain.add(maintain.getString(i));
                }
            }
            showAgree = jsonObject.getBoolean("showAgree");
            showNewDesign = jsonObject.getBoolean("showNewDesign");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped reader, so the second close has
            // nothing left to do.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Config.getDomainHost must not return null, since isEmpty is called on it.
     */
    public static void getLocalHost() {
        initDomainWithAsset(App.getApplicationContext());
        boolean isSetHost = false;
        String host = Config.getDomainHost();
        String config = Config.getDomainsConfig();
        if (!host.isEmpty()) {
            // A saved host is used immediately, before any probe answers.
            RetrofitManager.setHost(host, true);
        } else {
            if ("".equals(config)) {
                config = LOCALCONFIG;
                isSetHost = true;
            }
        }
        // This also covers a saved host with no saved config, so the local list still gets probed.
        if (config.isEmpty()) {
            config = LOCALCONFIG;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray domains = jsonObject.getJSONArray(App.getKeyDomain());
            if (domains.length() > 0) {
                // With 4 domains, nextInt(4) picks an index from 0 to 3.
                RetrofitManager.HOST = domains.getString(new Random().nextInt(domains.length()));
                if (isSetHost) {
                    // This is a second, independent random draw, so it may choose a different host
                    // than HOST.
                    RetrofitManager.setHost(domains.getString(new Random().nextInt(domains.length())), true);
                }
                for (int i = 0; i < domains.length(); i++) {
                    String host1 = domains.getString(i);
                    // isFinish is false, so if every probe fails the remote config chain starts.
                    checkDomains(host1, domains.length(), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
