package com.chat.cling;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * Answer of one control action (play, stop) sent to a renderer.
 */
public interface DLNAControlCallback {

    int ERROR_CODE_NO_DEVICE = -1;
    int ERROR_CODE_NO_MEDIA = -2;
    int ERROR_CODE_NO_CONTROL_POINT = -3;

    void onSuccess(ActionInvocation invocation);

    void onReceived(ActionInvocation invocation, Object... extraResponse);

    void onFailure(ActionInvocation invocation, int errorCode, String msg);
}
