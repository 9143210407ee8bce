package com.solrenor.im.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.velvera.base.util.App;
import com.velvera.base.util.ClipboardUtils;

/**
 * Puts a text on the clipboard.
 */
public class ClipboardUtil {

    public static void copyText(String text) {
        ClipboardUtils.copyText(text);
    }

    /** The label tells what the text is, such as an invitation link. */
    public static void copy(String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) App.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
