package com.solrenor.lib;

/**
 * Result of a log-in.
 */
public interface FIMCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
