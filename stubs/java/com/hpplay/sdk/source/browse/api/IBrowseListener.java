// Stand-in for the Lebo SDK's IBrowseListener (vendor SDK, not served): receivers found on the LAN.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int status, List<LelinkServiceInfo> list);
}
