package com.solrenor.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    /** The UTF-8 text of Base64 data. */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
