package com.velvera.base.net;

/**
 * The envelope of every server answer: {"code": 200, "msg": "...", "data": ...}.
 */
public class Response<T> {

    public static final int CODE_OK = 200;
    public static final int CODE_TOKEN_EXPIRED = 401;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The same answer, for a map to put data of another type in. */
    @SuppressWarnings("unchecked")
    public <R> Response<R> copy() {
        Response<R> copy = new Response<>();
        copy.code = code;
        copy.msg = msg;
        copy.data = (R) data;
        return copy;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }
}
