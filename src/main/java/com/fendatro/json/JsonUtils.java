/*
 * Parses JSON into a given class with one shared Gson.
 */
package com.fendatro.json;

import com.fendatro.sdk.log.Log;
import com.google.gson.Gson;

/**
 * JSON 工具（Gson），解析失败返回 null
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            // Any exception is logged with the target class's simple name, e.g. "fromJson
            // Initialation : …", and becomes null.
            Log.e("fromJson " + cls.getSimpleName() + " : " + e);
            return null;
        }
    }
}
