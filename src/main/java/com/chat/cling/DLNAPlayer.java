package com.chat.cling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chat.cling.bean.DeviceInfo;
import com.chat.cling.bean.MediaInfo;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * Plays one MediaInfo on one renderer: connect, setDataSource, start, stop. State PLAY (1) means
 * the renderer was told to play. The actions go through the UPnP control point, which has no
 * served package (see DLNAManager): start answers onFailure, so the state stays as it was.
 */
public class DLNAPlayer {

    public static final int UNKNOWN = -1;
    public static final int CONNECTED = 0;
    public static final int PLAY = 1;
    public static final int STOP = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DLNADeviceConnectListener connectListener;
    private DeviceInfo device;
    private MediaInfo mediaInfo;
    private int currentState = UNKNOWN;

    public DLNAPlayer(Context context) {
    }

    public void setConnectListener(DLNADeviceConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /** A null device fails; any other becomes the target of the following actions. */
    public void connect(DeviceInfo device) {
        DLNADeviceConnectListener listener = connectListener;
        if (device == null) {
            if (listener != null) {
                mainHandler.post(() -> listener.onDisconnect(null, DLNADeviceConnectListener.CONNECT_INFO_CONNECT_FAILURE,
                        DLNAControlCallback.ERROR_CODE_NO_DEVICE));
            }
            return;
        }
        this.device = device;
        currentState = CONNECTED;
        if (listener != null) {
            mainHandler.post(() -> listener.onConnect(device, DLNADeviceConnectListener.CONNECT_INFO_CONNECT_SUCCESS));
        }
    }

    public void setDataSource(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** Sends the media's uri to the renderer and plays it. */
    public void start(DLNAControlCallback callback) {
        ActionInvocation invocation = new ActionInvocation("SetAVTransportURI");
        if (device == null) {
            fail(callback, invocation, DLNAControlCallback.ERROR_CODE_NO_DEVICE, "not connected");
        } else if (mediaInfo == null || mediaInfo.getUri() == null) {
            fail(callback, invocation, DLNAControlCallback.ERROR_CODE_NO_MEDIA, "no media uri");
        } else {
            fail(callback, invocation, DLNAControlCallback.ERROR_CODE_NO_CONTROL_POINT, "no UPnP control point");
        }
    }

    /** Tells the renderer to stop; the state becomes STOP whatever it answers. */
    public void stop(DLNAControlCallback callback) {
        currentState = STOP;
        fail(callback, new ActionInvocation("Stop"), DLNAControlCallback.ERROR_CODE_NO_CONTROL_POINT, "no UPnP control point");
    }

    private void fail(DLNAControlCallback callback, ActionInvocation invocation, int code, String msg) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailure(invocation, code, msg));
        }
    }
}
