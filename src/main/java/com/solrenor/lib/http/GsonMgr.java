package com.solrenor.lib.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the IM code shares.
 */
public class GsonMgr {
    private static final Gson gson = new GsonBuilder().setLenient().create();

    public static Gson getGson() {
        return gson;
    }
}
