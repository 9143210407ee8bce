/*
 * File helpers for the IM downloads. initPath creates the four folders under the app's files dir.
 * openFileByPath hands a file to another app through a FileProvider URI, with a MIME type found
 * from its extension. FormetFileSize renders byte counts for display.
 */
package com.solrenor.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
    public static void initPath() {
        // mkdirs also makes the shared fim parent folder, and returns false without error when a
        // folder already exists, so calling this again is harmless.
        new File(FIMConstants.FILE_DOWNLOAD_DIR).mkdirs();
        new File(FIMConstants.IMAGE_DOWNLOAD_DIR).mkdirs();
        new File(FIMConstants.VIDEO_DOWNLOAD_DIR).mkdirs();
        new File(FIMConstants.RECORD_DIR).mkdirs();
    }

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Opens a downloaded file with an app for its type (the provider "<package>.fimfiles"). */
    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fimfiles", file);
        // The read-grant flag lets the receiving app open the content URI, and NEW_TASK allows
        // starting it from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens this type
        }
    }

    /** Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String FormetFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
