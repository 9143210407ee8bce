package com.chat.cling;

import com.chat.cling.bean.DeviceInfo;

import java.util.List;

/**
 * Events of the DLNA search: the search service going up or down, its result, and renderers
 * appearing or leaving (each time with the whole list found so far).
 */
public interface DeviceListener {

    void onServiceConnected();

    void onServiceDisconnected();

    void onSuccess();

    void onFailure(int code, String msg);

    void deviceAdded(List<DeviceInfo> list, DeviceInfo device);

    void deviceRemoved(List<DeviceInfo> list, DeviceInfo device);
}
