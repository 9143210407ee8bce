package com.solrenor.lib.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUitls {
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s\\u4e00-\\u9fa5]+");

    /** The value of a query parameter of the url, or null. */
    public static String getQueryVariable(String url, String key) {
        return url == null ? null : Uri.parse(url).getQueryParameter(key);
    }

    /** The links in a text, in order. */
    public static List<String> getUrlFromText(String text) {
        List<String> urls = new ArrayList<>();
        if (text != null) {
            Matcher matcher = URL.matcher(text);
            while (matcher.find()) {
                urls.add(matcher.group());
            }
        }
        return urls;
    }
}
