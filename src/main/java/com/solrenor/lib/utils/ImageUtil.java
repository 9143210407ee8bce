/*
 * Fetches, caches and saves bitmaps, and picks icons by file type. downImage downloads on a
 * background task into the file that cacheFile names, decodes it, and posts the result to the main
 * thread. getBitmap later reads that same file without using the network. Screenshots and saved
 * bitmaps go into the system gallery through MediaStore.
 */
package com.solrenor.lib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.solrenor.lib.BackgroundTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Images: fetched ones are kept in the cache folder under the md5 of their url.
 */
public class ImageUtil {
    /**
     * One shared client, so every download reuses its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * onResult is typed as Object, but downImage only ever passes a Bitmap or null.
     */
    public interface Callback {
        /** The bitmap, or null when it could not be fetched. */
        void onResult(Object bitmap);
    }

    /** The image of this url fetched before, else null. */
    public static Bitmap getBitmap(String url) {
        File file = cacheFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Fetches the image into the cache; the callback runs on the main thread. */
    public static void downImage(final String url, final Callback callback) {
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // try-with-resources closes the response on every path. A failed status skips the
                // block and leaves bitmap null.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        File file = cacheFile(url);
                        // The images folder under the cache dir may not exist yet, so it is
                        // created before writing.
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } catch (Exception e) {
                            // Deleting a partly written file keeps getBitmap from later decoding a
                            // truncated image. The rethrow lands in the outer catch, so the
                            // callback still runs, with null.
                            file.delete();
                            throw e;
                        }
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static void saveImageToGallery(Bitmap bitmap) {
        insertToGallery(bitmap);
    }

    private static String insertToGallery(Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(Utils.getApp().getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /** Saves what the activity shows to the gallery; false when that failed. */
    public static boolean shotScreen(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage gives null when the gallery insert fails, which maps to false. A view
            // not yet laid out has zero size, so createBitmap throws, which also gives false.
            return insertToGallery(bitmap) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** An icon by the file's kind: image, video, audio or any other. */
    public static void setFileIcon(ImageView view, String fileName) {
        // A null name becomes empty and gets the generic icon. Lower-casing makes "A.JPG" match
        // the image pattern.
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        int icon = android.R.drawable.ic_menu_save;
        // matches requires the whole name to fit the pattern, so the extension must come last:
        // "a.png.txt" falls through to the generic icon.
        if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
            icon = android.R.drawable.ic_menu_gallery;
        } else if (name.matches(".*\\.(mp4|3gp|mkv|mov|avi)")) {
            icon = android.R.drawable.ic_media_play;
        } else if (name.matches(".*\\.(mp3|wav|aac|amr|m4a|ogg)")) {
            icon = android.R.drawable.ic_lock_silent_mode_off;
        }
        view.setImageResource(icon);
    }

    public static void setImageUrl(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    private static File cacheFile(String url) {
        // Hashing the url gives a fixed-length file name with no slashes. The same url therefore
        // always maps to the same cache file.
        return new File(Utils.getApp().getCacheDir(), "images/" + Global.md5(url));
    }
}
