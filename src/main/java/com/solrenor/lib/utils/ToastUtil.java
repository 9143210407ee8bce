/*
 * Shows short or long toasts with the application context, resolving string resources first. show
 * posts to the UI thread through BackgroundTasks, so worker threads can call it.
 */
package com.solrenor.lib.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.BackgroundTasks;

/**
 * Toasts from any thread; a null text shows nothing.
 */
public class ToastUtil {
    public static void toastShortMessage(int resId) {
        toastShortMessage(Utils.getApp().getString(resId));
    }

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(int resId) {
        toastLongMessage(Utils.getApp().getString(resId));
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        // Checked before posting, so a missing text costs no work on the UI thread.
        if (message == null) {
            return;
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), message, duration).show();
            }
        });
    }
}
