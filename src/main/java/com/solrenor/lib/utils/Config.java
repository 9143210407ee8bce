/*
 * Reads and writes typed values in one private preferences file fetched from the app context on
 * each call. Objects pass through Gson as JSON text, so putObject and getObject pair up over
 * putString and getString.
 */
package com.solrenor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.solrenor.lib.http.GsonMgr;

/**
 * The IM part's settings (SharedPreferences "config"); objects are kept as JSON.
 */
public class Config {
    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // Each put uses apply, so the disk write happens in the background while the next get on
        // the same key already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return preferences().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** Null when nothing is stored under the key or it does not parse. */
    public static <T> T getObject(String key, Class<T> cls) {
        return getJsonObject(getString(key, null), cls);
    }

    public static void putObject(String key, Object value) {
        putString(key, getJsonString(value));
    }

    public static String getJsonString(Object value) {
        return GsonMgr.getGson().toJson(value);
    }

    public static <T> T getJsonObject(String json, Class<T> cls) {
        // A missing key arrives here as null and returns null without calling Gson. Malformed JSON
        // or a type mismatch throws inside fromJson and also becomes null, so callers cannot tell
        // the two cases apart.
        if (json == null) {
            return null;
        }
        try {
            return GsonMgr.getGson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
