/*
 * Thin wrapper over android.util.Log. A null tag is replaced by the default tag, and
 * String.valueOf turns a null message into the text null.
 */
package com.fendatro.sdk.log;

import android.content.Context;

/**
 * SDK 日志，底层是 android.util.Log，tag 为 "fendatro"；消息可以为 null。
 */
public class Log {

    private static final String TAG = "fendatro";
    /**
     * Checked by every write; init sets it to true.
     */
    private static boolean sEnable = true;

    /**
     * 在 Application.attachBaseContext 里调用；日志始终打开
     */
    public static void init(Context context) {
        sEnable = true;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnable) {
            android.util.Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            android.util.Log.e(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }
}
