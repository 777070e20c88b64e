/*
 * Saves and loads an SDKUser through FileIOUtils under the key plus ".ini", so callers pass the
 * key without the suffix.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.sdk.model.SDKUser;

/**
 * 用户存为 "<key>.ini"（经 FileIOUtils），所以 "user" 与 SDK 写的 "user.ini" 是同一份。
 */
public class UserUtils {

    /**
     * 读不到时返回 fallback。
     */
    public static SDKUser getUserData(String key, Context context, SDKUser fallback) {
        Object user = FileIOUtils.getInstance().read(context, key + ".ini");
        // The instanceof check also covers null from a missing or unreadable file and any other
        // type stored under that name; each of these yields fallback.
        return user instanceof SDKUser ? (SDKUser) user : fallback;
    }

    public static void saveUserData(String key, SDKUser user, Context context) {
        FileIOUtils.getInstance().write(context, new FileIODriver.Builder()
                .setObject(user)
                .setFileName(key + ".ini")
                .build());
    }
}
