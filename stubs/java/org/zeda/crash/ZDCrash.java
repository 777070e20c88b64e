/*
 * Stand-in for a small crash catcher (org.zeda.crash). init installs an uncaught-exception
 * handler that saves each crash (stack trace, platform, SDK version, oaid) to a file under the
 * app's files/crash/ and passes the crash on to the previous handler. reportCrash sends each
 * saved file to the SDK's error-log URL and deletes it once the server accepted it.
 */
package org.zeda.crash;

import android.app.Application;

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

public class ZDCrash {

    private static final String TAG = "ZDCrash";

    private static ZDCrash mInstance;

    private Application app;
    private CrashConfig config;
    private String oaid = "";

    public static ZDCrash getInstance() {
        if (mInstance == null) {
            mInstance = new ZDCrash();
        }
        return mInstance;
    }

    public void init(Application app, CrashConfig config) {
        this.app = app;
        this.config = config;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                save(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Nothing to send before init (no crash can have been saved).
     */
    public void reportCrash() {
        if (app == null) {
            return;
        }
        File[] files = crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            } catch (Exception e) {
                log("read " + file + " failed: " + e);
                continue;
            }
            HttpUtils.getInstance().post().url(BaseService.getURL_ERRORLOG())
                    .addParams("content", text)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            file.delete();
                        }

                        @Override
                        protected void onError(int code, String msg, String url) {
                            log("report failed, kept " + file.getName() + ": " + msg);
                        }
                    });
        }
    }

    private void save(Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        String text = "platform: " + config.getPlatform() + "\n"
                + "sdk_version: " + config.getSdkVersion() + "\n"
                + "oaid: " + oaid + "\n"
                + trace;
        File dir = crashDir();
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
            log("crash saved");
        } catch (Exception ex) {
            log("save crash failed: " + ex);
        }
    }

    private File crashDir() {
        return new File(app.getFilesDir(), "crash");
    }

    private void log(String msg) {
        if (config != null && config.isShowLog()) {
            android.util.Log.i(TAG, msg);
        }
    }
}
