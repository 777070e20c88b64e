package com.fendatro.reporter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.logreport.heartbeat.GameParam;
import com.fendatro.reporter.observer.IReportObserver;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Report service: the heartbeat of an online user, the custom-message poll, app info and event
 * codes. Timers run on the main looper (each tick only starts an asynchronous request) and only
 * while a user is set; answers reach the observers on the main thread.
 */
public class Reporter {
    /** Delay before a batch of event codes is sent, in ms. */
    private static final long LOG_DELAY = 5000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<IReportObserver> observers = new ArrayList<>();
    private static final List<String> pendingCodes = new ArrayList<>();
    private static Context context;
    private static String uid;
    private static String uname;
    private static String fcm;
    private static String oaid;

    private static final Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            if (sendHeart()) {
                handler.postDelayed(this, assemble().getSessionTime());
            }
        }
    };

    private static final Runnable customTask = new Runnable() {
        @Override
        public void run() {
            ReportAssemble assemble = assemble();
            long period = assemble.getCustomerAndMsgCenterTime();
            if (!(assemble.isUseCustom() || assemble.isUseMsg()) || period <= 0 || !hasUser()) {
                return;
            }
            send(assemble.getUrlConfig().getCustomUrl(), "custom", null);
            handler.postDelayed(this, period);
        }
    };

    private static final Runnable appInfoTask = new Runnable() {
        @Override
        public void run() {
            long period = assemble().getAppsInfoInternalTime();
            if (period <= 0 || !hasUser()) {
                return;
            }
            send(assemble().getUrlConfig().getLogUrl(), "app_info", appInfo());
            handler.postDelayed(this, period);
        }
    };

    private static final Runnable logTask = new Runnable() {
        @Override
        public void run() {
            if (pendingCodes.isEmpty()) {
                return;
            }
            String codes = TextUtils.join(",", pendingCodes);
            pendingCodes.clear();
            send(assemble().getUrlConfig().getLogUrl(), "event", codes);
        }
    };

    /**
     * Starts afresh: stops the timers, forgets the user and the observers, keeps the settings.
     */
    public static void init(Context context, ReportAssemble assemble, TaskMaker.InitCallback callback) {
        Reporter.context = context.getApplicationContext();
        offLine();
        offCustomMsgLine();
        handler.removeCallbacks(logTask);
        pendingCodes.clear();
        observers.clear();
        uid = null;
        uname = null;
        TaskMaker.getInstance().setReportAssemble(assemble);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void reSetUrl(UrlConfig urlConfig) {
        assemble().setUrlConfig(urlConfig);
    }

    public static void setUserUniqueId(String uid, String uname) {
        Reporter.uid = uid;
        Reporter.uname = uname;
    }

    public static void setFcm(String fcm) {
        Reporter.fcm = fcm;
    }

    public static void setOaid(String oaid) {
        Reporter.oaid = oaid;
    }

    /** GameParam carries no fields yet, so nothing is kept. */
    public static void setGameParam(GameParam gameParam) {
    }

    public static void addBusObserver(IReportObserver observer) {
        observers.add(observer);
    }

    /** Tells the observers the user is online and sends one heartbeat now. */
    public static void justOnLine() {
        for (IReportObserver observer : new ArrayList<>(observers)) {
            observer.onJustOnline();
        }
        sendHeart();
    }

    /** Sends a heartbeat every session time while the heartbeat is on and a user is set. */
    public static void onLine() {
        handler.removeCallbacks(heartTask);
        handler.postDelayed(heartTask, assemble().getSessionTime());
    }

    public static void offLine() {
        handler.removeCallbacks(heartTask);
        handler.removeCallbacks(appInfoTask);
    }

    public static void customMsgOnline() {
        handler.removeCallbacks(customTask);
        handler.postDelayed(customTask, assemble().getCustomerAndMsgCenterTime());
    }

    public static void offCustomMsgLine() {
        handler.removeCallbacks(customTask);
    }

    /** Sends app info now and then every appsInfoInternalTime ms; nothing when that is 0. */
    public static void onAppInfo() {
        handler.removeCallbacks(appInfoTask);
        handler.post(appInfoTask);
    }

    /** Queues the code; the queued codes are sent together a few seconds later. */
    public static void reportInterval(String code, Object... params) {
        pendingCodes.add(code);
        if (pendingCodes.size() == 1) {
            handler.postDelayed(logTask, LOG_DELAY);
        }
    }

    public static void reportRightNow(String code, Object... params) {
        send(assemble().getUrlConfig().getLogUrl(), "event", code);
    }

    private static ReportAssemble assemble() {
        return TaskMaker.getInstance().getReportAssemble();
    }

    private static boolean hasUser() {
        return !TextUtils.isEmpty(uid);
    }

    /** @return false when no heartbeat may be sent (heartbeat off or no user) */
    private static boolean sendHeart() {
        ReportAssemble assemble = assemble();
        String url = assemble.getUrlConfig().getHeartUrl();
        if (!assemble.isUseheart() || !hasUser() || TextUtils.isEmpty(url)) {
            return false;
        }
        log("heart " + url + " uid=" + uid);
        HttpUtils.getInstance().post().url(url)
                .addParams("uid", uid)
                .addParams("uname", uname)
                .addParams("oaid", oaid)
                .addParams("fcm", fcm)
                .build().execute(new Callback<JsonObject>(JsonObject.class) {
            @Override
            protected void onNext(JsonObject answer) {
                deliver("heart", answer.toString());
            }

            @Override
            protected void onError(int code, String msg, String detail) {
                log("heart error " + code + " " + msg);
            }

            @Override
            public void onErrorData(int code, String msg, String detail, String data) {
                // An answer with another ret (e.g. 100002, real-name notice) is handed on as well.
                if (!TextUtils.isEmpty(data)) {
                    deliver("heart", data);
                }
            }
        });
        return true;
    }

    /**
     * Posts to a report URL with the user; the answer is only logged.
     *
     * @param type "custom", "event" (data = comma-separated codes) or "app_info"
     */
    private static void send(String url, final String type, String data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        log(type + " " + url + " " + data);
        HttpUtils.getInstance().post().url(url)
                .addParams("type", type)
                .addParams("data", data)
                .addParams("uid", uid)
                .addParams("uname", uname)
                .addParams("oaid", oaid)
                .build().execute(new Callback<JsonObject>(JsonObject.class) {
            @Override
            protected void onNext(JsonObject answer) {
                log(type + " answer: " + answer);
            }

            @Override
            protected void onError(int code, String msg, String detail) {
                log(type + " error " + code + " " + msg);
            }
        });
    }

    /** Package name and version name of the app. */
    private static String appInfo() {
        String packageName = context.getPackageName();
        try {
            return packageName + " " + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private static void deliver(String type, String data) {
        HeartCallbackWraper wraper = new HeartCallbackWraper();
        wraper.setType(type);
        wraper.setData(data);
        wraper.setThreadName(Thread.currentThread().getName());
        for (IReportObserver observer : new ArrayList<>(observers)) {
            observer.onDataArrived(wraper);
        }
    }

    private static void log(String msg) {
        if (assemble().isDebug()) {
            Logger.i(msg);
        }
    }
}
