/*
 * Wraps DLNA casting behind one lazily created instance. Device discovery and the device listener
 * go to the DLNAManager singleton, and playback goes through a DLNAPlayer built in preInit.
 * preInit must run before startPlay or stopPlay, because mDLNAPlayer stays null until then.
 * startPlay installs a connect listener and then connects. Only a connect callback with action
 * 100000 sets the media source and starts playback, and stopPlay sends a stop only when the player
 * reports state 1.
 */
package com.chat.cling;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.chat.cling.bean.DeviceInfo;
import com.chat.cling.bean.MediaInfo;

import org.fourthline.cling.model.action.ActionInvocation;

public class DLNASdk {

    private static DLNASdk _instance;
    private DLNAPlayer mDLNAPlayer;

    /**
     * Creates the instance on the first call and returns that same instance afterwards. preInit
     * still has to be called on it separately.
     */
    public static DLNASdk getInstance() {
        if (_instance == null) {
            _instance = new DLNASdk();
        }
        return _instance;
    }

    //预初始化
    public void preInit(Context context) {
        DLNAManager.getInstance().init(context);
        mDLNAPlayer = new DLNAPlayer(context);
    }


    public void startBrowse() {
        DLNAManager.getInstance().start();
    }


    public void stopBrowse() {
        DLNAManager.getInstance().stop();
    }


    /**
     * 设置设备监听
     *
     * @param deviceListener 设备监听
     */
    public void setDeviceListener(DeviceListener deviceListener) {
        DLNAManager.getInstance().setDeviceListener(deviceListener);
    }

    /**
     * 开始dlna投屏
     *
     * @param device 投屏设备
     * @param url    直播流地址
     */
    public void startPlay(DeviceInfo device, String url) {
        // The listener is set before connect, so the result of this connection reaches it. Each
        // call replaces any listener left by an earlier startPlay.
        mDLNAPlayer.setConnectListener(new DLNADeviceConnectListener() {
            @Override
            public void onConnect(DeviceInfo deviceInfo, int action) {
                // 100000: connection succeeded
                if (action == 100000) {
                    MediaInfo mediaInfo = new MediaInfo();
                    // With a null or empty url, the media id and uri stay unset, but the type is
                    // still set and playback is still started.
                    if (!TextUtils.isEmpty(url)) {
                        // The media id is the url's bytes in the platform default charset,
                        // Base64-encoded with NO_WRAP so it contains no line breaks.
                        mediaInfo.setMediaId(Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
                        mediaInfo.setUri(url);
                    }
                    mediaInfo.setMediaType(2);
                    mDLNAPlayer.setDataSource(mediaInfo);
                    //开始推流
                    mDLNAPlayer.start(new DLNAControlCallback() {
                        @Override
                        public void onSuccess(ActionInvocation invocation) {
                            Log.i("DLNASdk", "onSuccess");
                        }

                        @Override
                        public void onReceived(ActionInvocation invocation, Object... extraResponse) {
                            Log.i("DLNASdk", "onReceived:" + extraResponse);
                        }

                        @Override
                        public void onFailure(ActionInvocation invocation, int errorcode, String msg) {
                            Log.i("DLNASdk", "onFailure:" + msg);
                        }
                    });

                }
            }

            @Override
            public void onDisconnect(DeviceInfo deviceInfo, int action, int code) {
                Log.i("DLNASdk", "onDisconnect,errorCode=" + code + " type:" + action);
            }
        });
        mDLNAPlayer.connect(device);
    }

    //结束推流
    public void stopPlay() {
        // A stop is sent only in player state 1; in any other state the call does nothing. The
        // stop callback ignores every result.
        if (mDLNAPlayer.getCurrentState() == 1) {
            //结束推流
            mDLNAPlayer.stop(new DLNAControlCallback() {
                @Override
                public void onSuccess(ActionInvocation invocation) {

                }

                @Override
                public void onReceived(ActionInvocation invocation, Object... extraResponse) {

                }

                @Override
                public void onFailure(ActionInvocation invocation, int errorcode, String msg) {

                }
            });
        }
    }

}
