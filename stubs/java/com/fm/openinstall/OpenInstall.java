// Stand-in for the OpenInstall SDK (com.fm.openinstall, an install-attribution vendor service, not
// served and not rebuilt). There is no attribution server: every install is reported as organic,
// an AppData with empty data, on the main thread.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void preInit(Context context) {
    }

    public static void init(Context context) {
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData("")));
    }
}
