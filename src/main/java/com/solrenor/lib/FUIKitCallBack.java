/*
 * Result of a kit call: data on success, or the module, code and message.
 */
package com.solrenor.lib;

public interface FUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
