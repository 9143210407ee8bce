package com.chat.cling.bean;

/**
 * A DLNA renderer found on the local network, shown by its friendly name.
 */
public class DeviceInfo {
    private final String name;

    public DeviceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
