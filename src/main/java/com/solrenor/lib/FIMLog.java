/*
 * Sends info and error lines to Android's Log; String.valueOf turns a null message into "null".
 */
package com.solrenor.lib;

import android.util.Log;

public class FIMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
