// Stand-in for Umeng's UMConfigure (an analytics vendor service, not rebuilt). The served
// com.umeng.umsdk:common 9.5.6 can't be loaded by a JVM (class version 51 without stack map
// frames: VerifyError), so the host can't run it. This one sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
