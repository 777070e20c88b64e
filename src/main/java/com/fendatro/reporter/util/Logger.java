package com.fendatro.reporter.util;

import android.app.Application;

import com.fendatro.sdk.log.Log;

/**
 * Log of the report service, written through the SDK log.
 */
public class Logger {
    private static final String TAG = "Reporter";

    public static void init(Application application) {
        Log.init(application);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
