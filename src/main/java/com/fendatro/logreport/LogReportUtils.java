/*
 * The singleton is the one place SDK code reports through. Each forwarding method reads the
 * adapter field at call time and hands the call on unchanged. So the same call does nothing before
 * initLogReport and is sent afterwards. initLogReport builds and configures the SDK fully before
 * it swaps the field. onCreateReport is the only method that makes two adapter calls, and their
 * order matters.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.logreport.heartbeat.LogReportSDK;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;

import java.util.Map;

/**
 * Hub of every report call of the SDK. Until initLogReport runs, the calls go to an adapter that
 * does nothing; afterwards to LogReportSDK.
 */
public class LogReportUtils {
    private static LogReportUtils instance;
    /**
     * LogReportAdapter is abstract, so this empty anonymous subclass is the do-nothing default;
     * initLogReport replaces it.
     */
    private LogReportAdapter adapter = new LogReportAdapter() {
    };

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two hubs
     * with different adapters.
     */
    public static synchronized LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    /**
     * @param context the Application (LogReportSDK casts it)
     */
    public void initLogReport(Context context) {
        // The domain is set up before the SDK object exists, so it is ready when sdk.initLogReport
        // and, later, retSetUrl read it.
        BaseService.initDomain();
        LogReportSDK sdk = new LogReportSDK();
        // Answers go to the real-name notice dialog with the activity the SDK supplies. Reaching
        // online only writes a log line.
        sdk.setDataCallback(new IReportObserver() {
            @Override
            public void onDataBack(Activity activity, HeartCallbackWraper wraper) {
                // A heartbeat answer may ask for the real-name notice.
                AuthenticationNoticeDialogn.openFCM(activity, wraper.getData());
            }

            @Override
            public void onJustOnline() {
                Log.i("LogReportUtils onJustOnline");
            }
        });
        sdk.initLogReport(context);
        // The field is assigned last, after the SDK has its observer and is initialized. Calls
        // made on this thread before that point still reach the empty default.
        adapter = sdk;
    }

    public void setData(Map<String, Object> params) {
        adapter.setData(params);
    }

    /**
     * The game starts: the report URLs are taken again from the domain (ConnectSDK has just read it).
     */
    public void onCreateReport(Activity activity) {
        // The URLs must be refreshed first; swapping the two calls would send the start report to
        // the URLs held before the domain was read again.
        adapter.retSetUrl();
        adapter.onCreateReport(activity);
    }

    public void onLoginReport(LoginReturn result, String... type) {
        adapter.onLoginReport(result, type);
    }

    public void onLoginErrorReport(String msg, String url, String data) {
        adapter.onLoginErrorReport(msg, url, data);
    }

    public void onLogoutReport() {
        adapter.onLogoutReport();
    }

    public void onRetainReport(Context context) {
        adapter.onRetainReport(context);
    }

    /**
     * @param extra user name, then (when given) the login way
     */
    public void onRegisterSuccReport(Context context, String... extra) {
        // Only an Activity is passed on; for an Application or Service context the adapter gets
        // null as its activity.
        adapter.onRegisterReport(context instanceof Activity ? (Activity) context : null, extra);
    }

    public void onPayReport(PayParams params, String paymentChannel, boolean isSuccess) {
        adapter.onPayReport(params, paymentChannel, isSuccess);
    }

    /**
     * Only the code is forwarded; the adapter's params varargs is empty. onReportRightNow works
     * the same way.
     */
    public void onReportInterval(String code) {
        adapter.onReportInterval(code);
    }

    public void onReportRightNow(String code) {
        adapter.onReportRightNow(code);
    }

    public void onEventReport(int event) {
        adapter.onEventReport(event);
    }

    public void onExitResult() {
        adapter.onExitResult();
    }

    public void submitExtendData(Activity activity, UserExtraData data) {
        adapter.submitExtendData(activity, data);
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        adapter.onConfigurationChangedReport(newConfig);
    }

    public void onDestroyReport(Activity activity) {
        adapter.onDestroyReport(activity);
    }

    public void onNewIntentReport(Intent intent) {
        adapter.onNewIntentReport(intent);
    }

    public void onPauseReport(Activity activity) {
        adapter.onPauseReport(activity);
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        adapter.onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    public void onRestartReport(Activity activity) {
        adapter.onRestartReport(activity);
    }

    public void onResumeReport(Activity activity) {
        adapter.onResumeReport(activity);
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        adapter.onSaveInstanceStateReport(outState);
    }

    public void onStopReport(Activity activity) {
        adapter.onStopReport(activity);
    }
}
