// Stand-in for OkGo's HttpParams (not served): ordered query parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one String per key, unlike OkGo's, which keeps a list per key.
 */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public synchronized void put(String key, String value) {
        if (key != null) {
            urlParamsMap.put(key, value);
        }
    }

    public synchronized void put(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }
}
