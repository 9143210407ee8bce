// Stand-in for OkGo's Response (not served): the converted body or the failure of one request.
package com.lzy.okgo.model;

/**
 * Holds only the body, the exception and the code; OkGo's Response also keeps the raw OkHttp
 * response and its headers.
 */
public class Response<T> {
    private T body;
    private Throwable exception;
    private int code = -1;

    public static <T> Response<T> success(T body, int code) {
        Response<T> r = new Response<>();
        r.body = body;
        r.code = code;
        return r;
    }

    public static <T> Response<T> error(Throwable exception, int code) {
        Response<T> r = new Response<>();
        r.exception = exception;
        r.code = code;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
