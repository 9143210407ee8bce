// Stand-in for the Lebo SDK's LelinkServiceInfo (vendor SDK, not served): one cast receiver.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
