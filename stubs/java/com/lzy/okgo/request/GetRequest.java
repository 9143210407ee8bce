// Stand-in for OkGo's GetRequest (not served).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(okhttp3.HttpUrl url) {
        return new okhttp3.Request.Builder().url(url).get();
    }
}
