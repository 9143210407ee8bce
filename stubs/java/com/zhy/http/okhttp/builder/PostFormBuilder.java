// Stand-in for okhttputils' PostFormBuilder (not served): a url-encoded form POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Unlike okhttputils, files can't be added here, so the body is always url-encoded and never
 * multipart.
 */
public class PostFormBuilder {
    private final FormBody.Builder form = new FormBody.Builder();
    private String url;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
