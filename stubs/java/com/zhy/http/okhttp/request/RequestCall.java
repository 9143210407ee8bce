// Stand-in for okhttputils' RequestCall (not served): runs the request on OkHttp's threads and
// answers the callback on the main thread; a non-2xx answer is an error.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this calls no onBefore or onAfter around the request and offers no
     * per-call timeouts or cancel.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getInstance().getDelivery().post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(() -> callback.onResponse(result));
                } catch (Exception e) {
                    OkHttpUtils.getInstance().getDelivery().post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
