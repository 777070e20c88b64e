/*
 * Lazy, unsynchronized singleton. It gives a new empty SDKParams on each call and reads the app's
 * manifest meta-data.
 */
package com.fendatro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PluginFactory {
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private PluginFactory() {
    }

    /**
     * The context is not read; each call builds a new empty object.
     */
    public SDKParams getSDKParams(Context context) {
        return new SDKParams();
    }

    /**
     * 应用的 meta-data，每次重新读取；读不到时为空 Bundle。
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only prints the stack trace and falls through to the empty Bundle,
            // so callers never get null.
            e.printStackTrace();
        }
        return new Bundle();
    }
}
