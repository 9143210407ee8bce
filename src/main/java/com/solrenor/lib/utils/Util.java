/*
 * Checks whether the app may post notifications and, when it may not, opens the system
 * notification settings screen for this package.
 */
package com.solrenor.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notification permission.
 */
public class Util {
    public static boolean isPermissionOpen(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openPermissionSetting(Context context) {
        if (context == null) {
            return;
        }
        // NEW_TASK lets a non-activity context, such as the application, start this screen.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks for notifications when they are off. */
    public static void showNotification(Context context) {
        if (!isPermissionOpen(context)) {
            openPermissionSetting(context);
        }
    }
}
