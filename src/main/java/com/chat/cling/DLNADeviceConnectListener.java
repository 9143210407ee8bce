/*
 * DLNAPlayer.connect posts one of these on the main thread: onConnect for a device, or
 * onDisconnect with the failure code and ERROR_CODE_NO_DEVICE for null.
 */
package com.chat.cling;

import com.chat.cling.bean.DeviceInfo;

/**
 * Result of DLNAPlayer.connect. action is CONNECT_INFO_CONNECT_SUCCESS (100000) on success.
 */
public interface DLNADeviceConnectListener {

    int CONNECT_INFO_CONNECT_SUCCESS = 100000;
    int CONNECT_INFO_CONNECT_FAILURE = 100001;
    int CONNECT_INFO_DISCONNECT = 100002;

    void onConnect(DeviceInfo deviceInfo, int action);

    void onDisconnect(DeviceInfo deviceInfo, int action, int code);
}
