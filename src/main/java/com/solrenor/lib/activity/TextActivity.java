package com.solrenor.lib.activity;

import android.content.Context;
import android.content.Intent;

import com.velvera.base.util.App;

/**
 * Opens the full-screen text viewer of the app (com.solrenor.im.detail.TextActivity) from the
 * chat kit, which holds no Activity.
 */
public class TextActivity {

    public static void start(String text) {
        Context context = App.getApplicationContext();
        Intent intent = new Intent(context, com.solrenor.im.detail.TextActivity.class);
        intent.putExtra("text", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
