/*
 * A lazily made singleton that registers one ContentObserver on external images the first time a
 * listener is set. Each change it hears is queried for its file path. Paths containing
 * "screenshot", in any letter case, go to the current listener.
 */
package com.solrenor.lib.utils;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;

/**
 * Watches the images being added for screenshots.
 */
public class ScreenShotHelper {
    private static ScreenShotHelper instance;
    private Listener listener;
    private ContentObserver observer;

    public interface Listener {
        void onShot(String path);
    }

    public static synchronized ScreenShotHelper get() {
        if (instance == null) {
            instance = new ScreenShotHelper();
        }
        return instance;
    }

    /** Replaces the listener; it hears of each new image whose path names a screenshot. */
    public void setScreenShotListener(Listener listener) {
        this.listener = listener;
        if (observer == null) {
            // The main-looper handler makes onChange, and so the query and the listener call, run
            // on the main thread.
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    check(uri);
                }
            };
            // The observer is registered only on the first call; later calls just swap the
            // listener field that check reads.
            Utils.getApp().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    private void check(Uri uri) {
        if (uri == null || listener == null) {
            return;
        }
        try (Cursor cursor = Utils.getApp().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The DATA column holds the file path. An empty cursor or a row with no path is
            // skipped.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && path.toLowerCase(Locale.US).contains("screenshot")) {
                    listener.onShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
