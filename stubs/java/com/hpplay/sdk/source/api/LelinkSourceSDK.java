// Stand-in for the Lebo screen-cast SDK (com.hpplay.sdk, a vendor service with its receivers, not
// served and not rebuilt). Binding answers at once; browsing reports that no receiver was found;
// playing on a receiver reports an error, since there is none to play on.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playerListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            main.post(() -> listener.onBindCallback(true));
        }
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playerListener = listener;
    }

    public void startBrowse() {
        if (browseListener != null) {
            main.post(() -> browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, new ArrayList<LelinkServiceInfo>()));
        }
    }

    public void stopBrowse() {
    }

    public void startPlayMediaImmed(LelinkServiceInfo info, String url, int mediaType, boolean isLocalFile) {
        if (playerListener != null) {
            main.post(() -> playerListener.onError(ILelinkPlayerListener.PUSH_ERROR_INIT, ILelinkPlayerListener.PUSH_ERROR_NO_RECEIVER));
        }
    }

    public void stopPlay() {
        if (playerListener != null) {
            main.post(() -> playerListener.onStop());
        }
    }
}
