/*
 * Connects the SDK's login, logout, create and settings events to the Reporter heartbeat library.
 * initLogReport sets up Reporter with endpoints built from the BaseService domains, and retSetUrl
 * later replaces them with the same three URLs. onCreateReport runs once per instance: it sets the
 * game param and OAID, then registers a bus observer that forwards each data event and just-online
 * event to iReportObserver. onLoginReport and onLogoutReport take turns through the isLogin flag,
 * so each one starts or stops online reporting at most once per session. setData tunes the shared
 * ReportAssemble held by the TaskMaker singleton.
 */
package com.fendatro.logreport.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.logreport.IReportObserver;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogReportSDK extends LogReportAdapter {
    /**
     * Receives the forwarded heartbeat data and just-online events. It is read only inside the
     * observer that onCreateReport registers.
     */
    IReportObserver iReportObserver;
    /**
     * True from onLoginReport until onLogoutReport. A second login without a logout in between is
     * ignored, and so is a logout without a login.
     */
    private boolean isLogin;
    /**
     * Set on the first onCreateReport and never cleared in this class, so the bus observer is
     * registered at most once per instance.
     */
    boolean isOnCreate;


    @Override
    public void setDataCallback(IReportObserver iReportObserver) {
        this.iReportObserver = iReportObserver;
    }


    @Override
    public void onLoginReport(LoginReturn result, String... type) {
        Logger.i("onLoginReport");
        if (isLogin) {
            Logger.i(new Exception("has already invoke onLoginReport,can't do it again").toString());
            return;
        }
        isLogin = true;

        // The FCM value is set only when that info block exists. Its login value becomes a string
        // through concatenation with "".
        if (result.getInfo().getYs_wz_0001() != null) {
            Reporter.setFcm(result.getInfo().getYs_wz_0001().getLogin() + "");
        }

        // Registers the user's uid and uname with Reporter before the three online calls below.
        Reporter.setUserUniqueId(result.getInfo().getUid(), result.getInfo().getUname());
        Reporter.justOnLine();
        Reporter.onLine();
        Reporter.customMsgOnline();
        // TextUtils.isEmpty also returns true for null, so equals runs only on a non-null flag.
        // App info is reported only when the flag is exactly "1".
        if (!TextUtils.isEmpty(BaseInfo.use_check_info) && BaseInfo.use_check_info.equals("1")) {
            Reporter.onAppInfo();
        }

    }

    @Override
    public void onCreateReport(Context context) {
        if (isOnCreate) {
            return;
        }
        isOnCreate = true;
        Reporter.setGameParam(new GameParam());
        Reporter.setOaid(BaseInfo.gOAId);
        // setDataCallback must run before Reporter delivers data. Data goes to the SDK's current
        // activity, so the observer keeps no activity that may be destroyed.
        Reporter.addBusObserver(new com.fendatro.reporter.observer.IReportObserver() {
            @Override
            public void onDataArrived(HeartCallbackWraper wraper) {
                Log.i("onDataArrived result is " + wraper.getData());
                // The receiver gets a new wrapper that holds the same data, thread name and type.
                // Changing the wrapper's fields therefore does not change the object Reporter
                // passed in.
                HeartCallbackWraper wraperCopy = new HeartCallbackWraper();
                wraperCopy.setData(wraper.getData());
                wraperCopy.setThreadName(wraper.getThreadName());
                wraperCopy.setType(wraper.getType());
                iReportObserver.onDataBack(SDK.getInstance().getActivity(), wraperCopy);
            }

            @Override
            public void onJustOnline() {
                iReportObserver.onJustOnline();
            }

        });
    }

    @Override
    public void onPayReport(PayParams params, String paymentChannel, boolean isSuccess) {
    }

    @Override
    public void onReportInterval(String type, Object... params) {
        Reporter.reportInterval(type, params);
    }

    @Override
    public void onReportRightNow(String type, Object... params) {
        Reporter.reportRightNow(type, params);
    }

    @Override
    public void onRegisterErrorReport(int code, String error, String... username) {
    }

    @Override
    public void onRegisterReport(Activity activity, String... extra) {
    }

    @Override
    public void onLogoutReport() {
        if (!isLogin) {
            Logger.i(new Exception("has already invoke onLogoutReport,can't do it again").toString());
            return;
        }
        // The flag is cleared before the offline calls, so the next onLoginReport goes ahead.
        isLogin = false;
        Reporter.offLine();
        Reporter.offCustomMsgLine();
    }


    @Override
    public void onGetOrderReport(PayParams params) {
    }

    @Override
    public void onResumeReport(Activity activity) {
    }


    @Override
    public void retSetUrl() {
        // Rebuilds the same heart, custom-data and log-info URLs as initLogReport, using the
        // BaseService domain values read at call time.
        Reporter.reSetUrl(UrlConfig.createUriConfig("",
                BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",
                BaseService.COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getCustomData",BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/up_log/info"));
    }

    @Override
    public void setDataObeject(Object obj) {

    }

    @Override
    public void setData(Map<String, Object> params) {
        // A null map is ignored. Each key is optional, and a missing key leaves its setting as it
        // was.
        if (params == null) return;
        if (params.get("heart_time") != null) {
            // The value must be a boxed Integer, or the cast throws ClassCastException. Example:
            // 30 becomes setSessionTime(30000) in milliseconds, and 0 is skipped.
            int Sec = (int) params.get("heart_time");
            Log.i("heart_time is " + Sec);
            if (Sec != 0) {
                TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(Sec));
            }
        }

        if (params.get("use_heart") != null) {
            int use = (int) params.get("use_heart");
            Log.i("use_heart is " + use);
            // Only 1 or 0 change the setting. Any other value, such as 2, leaves it as it was.
            if (use == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseheart(true);
            } else if (use == 0) {
                TaskMaker.getInstance().getReportAssemble().setUseheart(false);
            }
        }


        if (params.get("heart_message_status") != null) {
            int heart_message_status = (int) params.get("heart_message_status");
            Log.i("heart_message_status is " + heart_message_status);
            // Unlike use_heart, any value other than 1 turns this off.
            if (heart_message_status == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseMsg(true);
            } else {
                TaskMaker.getInstance().getReportAssemble().setUseMsg(false);
            }
        }

        if (params.get("heart_custom_status") != null) {
            int heart_custom_status = (int) params.get("heart_custom_status");
            Log.i("heart_custom_status is " + heart_custom_status);
            if (heart_custom_status == 1) {
                TaskMaker.getInstance().getReportAssemble().setUseCustom(true);
            } else {
                TaskMaker.getInstance().getReportAssemble().setUseCustom(false);
            }
        }



        if (params.get("customMsg_heart_time") != null) {
            // This cast needs a boxed Long, so an Integer value throws ClassCastException.
            // Example: 60 becomes 60000 ms, and 0 is skipped.
            long customMsgTime = (long) params.get("customMsg_heart_time");
            Log.i("customMsg_heart_time is " + customMsgTime);

            if (customMsgTime != 0) {
                TaskMaker.getInstance().getReportAssemble().setCustomerAndMsgCenterTime(TimeUnit.SECONDS.toMillis(customMsgTime));
            }

        }
        if (params.get("appsInfo_time") != null){
            long appsInfoTime = (long)params.get("appsInfo_time");
            Log.i("appsInfo_time is " + appsInfoTime);
            // Only positive values apply. The value is passed as given, with no
            // seconds-to-milliseconds conversion like the keys above.
            if (appsInfoTime > 0) {
                TaskMaker.getInstance().getReportAssemble().setAppsInfoInternalTime(appsInfoTime);
            }
        }
    }


    @Override
    public void initLogReport(Context context) {
        // The context must be an Application, since the cast throws ClassCastException for an
        // Activity or any other Context.
        Logger.init((Application)context);
        Logger.i("Reporter init begin");
        // Debug mode is on, the memory cache is skipped, and the URL config matches retSetUrl. The
        // callback only logs success.
        Reporter.init(context, new ReportAssemble.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setUrlConfig(UrlConfig.createUriConfig("", BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",
                        BaseService.COMMON_DOMAIN_FACE +  "/api/index.php?c=Custom&a=getCustomData",
                        BaseService.COMMON_DOMAIN_BDLOGS +  "/sdk/up_log/info"))
                .build(), new TaskMaker.InitCallback() {
            @Override
            public void onSuccess() {
                Logger.i("Reporter init success");
            }
        });
        Logger.i("Reporter init end");
    }

}
