package com.wa.sdk.common.utils;

import com.google.gson.Gson;

/**
 * The Gson instance the WA SDK reads and writes its cached JSON with.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static Gson createGson() {
        return new Gson();
    }
}
