// Stand-in for OpenInstall's AppData (vendor SDK, not served): the custom data of an install.
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
