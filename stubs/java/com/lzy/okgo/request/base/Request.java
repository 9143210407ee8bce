// Stand-in for OkGo's Request (not served): one call on OkGo's OkHttpClient with the common
// params added to the query, run in the background, the callback answered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Adds no custom headers, unlike OkGo's Request, which sends OkGo's common headers and those set
 * per request.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl url);

    public void execute(final Callback<T> callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        main.post(() -> callback.onStart(this));
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            main.post(() -> {
                callback.onError(Response.error(new IllegalArgumentException("bad url: " + url), -1));
                callback.onFinish();
            });
            return;
        }
        HttpUrl.Builder b = httpUrl.newBuilder();
        HttpParams all = new HttpParams();
        all.put(OkGo.getInstance().getCommonParams());
        all.put(params);
        for (Map.Entry<String, String> e : all.urlParamsMap.entrySet()) {
            b.setQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request request = generateRequest(b.build()).tag(tag).build();
        // A failed call goes straight to onError, with no retry and no cache. OkGo retries failed
        // calls, three times by default, and offers cache modes.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(Response.error(e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = Response.success(callback.convertResponse(response), response.code());
                } catch (Throwable t) {
                    result = Response.error(t, response.code());
                } finally {
                    response.close();
                }
                finish(result);
            }

            private void finish(Response<T> result) {
                main.post(() -> {
                    if (result.isSuccessful()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
