/*
 * Wraps a crash-reporting library singleton: init configures and starts it with the application,
 * and report and setOaid then pass straight through to it.
 */
package com.fendatro.sdk.utils.crash;

import android.app.Application;

import org.zeda.crash.CrashConfig;
import org.zeda.crash.ZDCrash;

public class CrashUtil {

    private static CrashUtil mInstance;

    public static CrashUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CrashUtil();
        }
        return mInstance;
    }

    public void init(Application app) {
        // Turns on logging and sets a fixed platform code and SDK version string before
        // initializing.
        CrashConfig config = new CrashConfig.Builder().showLog(true).setPlatform(3).setSdkVersion("1.9.3").build();
        ZDCrash.getInstance().init(app, config);
    }

    public void report() {
        ZDCrash.getInstance().reportCrash();
    }

    public void setOaid(String oaid) {
        ZDCrash.getInstance().setOaid(oaid);
    }

}
