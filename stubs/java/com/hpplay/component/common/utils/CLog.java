// Stand-in for the Lebo screen-cast SDK's CLog (vendor SDK, not served): logs through android.util.Log.
package com.hpplay.component.common.utils;

import android.util.Log;

public class CLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static String getExceptionStr(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
