/*
 * Sets up the app's third-party SDKs in two phases. preInit takes the Application, stores the
 * Umeng key and the Adjust event, and pre-initializes each SDK. initSdk takes an Activity and
 * finishes IM, push, remote play and install attribution. Umeng is set up only inside the
 * attribution callback, using the sub-channel it returns. preInit must come first because the
 * later calls read App's context and the stored keys.
 */
package com.velvera.live.dao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.solrenor.im.IMApp;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.http.GsonMgr;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.melvirex.Push;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.velvera.adjust.AdjustUtil;
import com.velvera.base.util.App;
import com.velvera.live.entity.OpenInstallEntity;
import com.velvera.live.remoteplay.RemotePlayService;
import com.velvera.live.remoteplay.ScreenPlayService;

public class SDKManager {

    public static String umeng = "";
    private static String umeng_channel = "";
    private static String AdErEvent = "";

    public static void preInit(Application application, String imAppkey, String um, String pushId, String pushChannelKey, String adjustToken, String adjustEvent) {
        // This runs first because the rest of this class reads App.getApplicationContext().
        App.init(application);
        FUIKit.preInit(application, imAppkey);
        RemotePlayService.INSTANCE.preInit(pushId, pushChannelKey);
        umeng = um;
        AdErEvent = adjustEvent;
        ScreenPlayService.INSTANCE.preInit(application);
        OpenInstall.preInit(application);
        AdjustUtil.INSTANCE.initAdjust(application, adjustToken);
        Push.INSTANCE.initPre(application);
    }

    public static void initSdk(Activity activity) {
        Utils.init(App.getApplicationContext());
        initIM(FUIKit.getChannel());
        initPush(activity);
        initLebo();
        OpenInstall.init(activity);
        initOpenInstall();
    }

    /**
     * A null, unparsable or blank sub-channel leaves sub as "", which makes initUmeng use the
     * manifest channel. Analytics stay uninitialized until this callback fires.
     */
    public static void initOpenInstall() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                String sub = "";
                String data = appData.getData();
                try {
                    if (data != null) {
                        OpenInstallEntity entity = GsonMgr.getGson().fromJson(data, OpenInstallEntity.class);
                        if (entity != null && !TextUtils.isEmpty(entity.getSubChannel())) {
                            sub = entity.getSubChannel();
                        }
                    }
                } catch (Exception ignore) {
                }
                Log.i("bindData", data + " channel=" + sub);
                initUmeng(sub);
            }
        });
    }

    public static void initIM(String appKey) {
        IMApp.INSTANCE.init(appKey);
    }


    /**
     * On API 31 and later, the three Bluetooth permissions are requested with code 1024 unless all
     * of them are already granted. The request is asynchronous, so push init goes ahead without
     * waiting for the user's answer.
     */
    public static void initPush(Activity activity) {
        if (isAndroid12()) {
            String permission[] = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
            };
            if (!hasPermission(permission)) {
                ActivityCompat.requestPermissions(activity, permission, 1024);
            }
        }
        Push.INSTANCE.init(App.getApplicationContext());
    }

    private static void initLebo() {
        RemotePlayService.INSTANCE.init();
    }

    private static void initUmeng(String appChannel) {
        String channel = appChannel;
        if (TextUtils.isEmpty(channel)) {
            channel = getUmengChannel();
        }
        // The same key and channel are passed to preInit and then to init. The device secret is
        // empty.
        UMConfigure.preInit(App.getApplicationContext(), umeng, channel);
        UMConfigure.init(App.getApplicationContext(), umeng, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private static boolean checkPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so the check returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission);
    }

    private static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    private static boolean hasPermission(String... permission) {
        return PermissionUtils.isGranted(permission);
    }

    /**
     * A non-empty channel is cached after the first read. An empty result is read again from the
     * manifest's UMENG_CHANNEL meta-data on every call.
     */
    public static String getUmengChannel() {
        if (!TextUtils.isEmpty(umeng_channel)) {
            return umeng_channel;
        }
        try {
            String appPackage = App.getApplicationContext().getPackageName();
            ApplicationInfo appInfo = App.getApplicationContext().getPackageManager().getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
            umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return umeng_channel;
    }


    /**
     * Forwards the activity lifecycle to Adjust. Hosts are expected to call this paired with
     * onPause.
     */
    public static void onResume() {
        AdjustUtil.INSTANCE.onResume();
    }

    public static void onPause() {
        AdjustUtil.INSTANCE.onPause();
    }

    /**
     * Sends the event token stored by preInit. It stays empty if preInit has not run.
     */
    public static void onEnterRoomEvent() {
        AdjustUtil.INSTANCE.onEvent(AdErEvent);
    }

}
