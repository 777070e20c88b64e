/*
 * Stand-in for the Tanwan channel SDK's Application class, which FendatroApplication extends.
 * The channel SDK has nothing to set up here.
 */
package com.tanwan.game.sdk;

import android.app.Application;
import android.content.Context;

public class TWApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
