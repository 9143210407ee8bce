// Stand-in for the Lebo SDK's IBindSdkListener (vendor SDK, not served).
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean result);
}
