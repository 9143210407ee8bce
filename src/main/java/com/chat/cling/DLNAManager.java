package com.chat.cling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the DLNA search: its state and the listener told about it. The UPnP control point that
 * would find renderers (Cling) is a device stack with no served package and is not rebuilt, so a
 * search reports its service up and finds no renderer.
 */
public class DLNAManager {

    private static DLNAManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private DeviceListener deviceListener;
    private boolean searching;

    public static synchronized DLNAManager getInstance() {
        if (sInstance == null) {
            sInstance = new DLNAManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public boolean isSearching() {
        return searching;
    }

    /** Starts a search; before init the listener gets onFailure. */
    public void start() {
        if (context == null) {
            notifyListener(l -> l.onFailure(-1, "DLNAManager.init was not called"));
            return;
        }
        searching = true;
        notifyListener(l -> {
            l.onServiceConnected();
            l.onSuccess();
        });
    }

    public void stop() {
        searching = false;
    }

    private interface Call {
        void on(DeviceListener listener);
    }

    private void notifyListener(Call call) {
        DeviceListener listener = deviceListener;
        if (listener != null) {
            mainHandler.post(() -> call.on(listener));
        }
    }
}
