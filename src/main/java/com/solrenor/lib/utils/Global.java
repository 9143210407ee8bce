package com.solrenor.lib.utils;

import com.blankj.utilcode.util.Utils;
import com.solrenor.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Global {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name of playback line number index (0 is the first), e.g. "Line 1". */
    public static String getRouter(int index) {
        return Utils.getApp().getString(R.string.router_line, index + 1);
    }

    /** "#RRGGBB" of an ARGB colour. */
    public static String toHexEncoding(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
