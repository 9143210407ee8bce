// Stand-in for okhttputils' GetBuilder (not served).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Unlike okhttputils' GetBuilder, this takes no query params, tag or id.
 */
public class GetBuilder {
    private final Request.Builder builder = new Request.Builder();
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addHeader(String key, String value) {
        builder.addHeader(key, value);
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        return new RequestCall(builder.url(url).get().build());
    }
}
