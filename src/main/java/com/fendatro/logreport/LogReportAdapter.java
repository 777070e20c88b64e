/*
 * Empty hooks that the report hub forwards each call to. LogReportUtils starts with an anonymous
 * subclass that overrides nothing, so every call is dropped until a real module takes its place.
 * The module gets its observer through setDataCallback and is set up through initLogReport. The
 * hub then refreshes URLs through retSetUrl each time the game starts. The varargs and Activity
 * arguments reach the hooks exactly as the hub passes them.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Map;

/**
 * Report hooks LogReportUtils hands its calls to. Every hook does nothing here; a report module
 * overrides the ones it sends.
 */
public abstract class LogReportAdapter {

    public void initLogReport(Context context) {
    }

    /**
     * LogReportUtils.initLogReport registers its observer here before it calls initLogReport on
     * the same module.
     */
    public void setDataCallback(IReportObserver iReportObserver) {
    }

    public void setData(Map<String, Object> params) {
    }

    public void setDataObeject(Object obj) {
    }

    /**
     * LogReportUtils.onCreateReport calls this right before onCreateReport, so the start report
     * can use URLs taken again from the domain.
     */
    public void retSetUrl() {
    }

    public void onCreateReport(Context context) {
    }

    public void onLoginReport(LoginReturn result, String... type) {
    }

    public void onLoginErrorReport(String msg, String url, String data) {
    }

    public void onLogoutReport() {
    }

    public void onRetainReport(Context context) {
    }

    /**
     * The activity is null when LogReportUtils was given a Context that is not an Activity, for
     * example the Application.
     */
    public void onRegisterReport(Activity activity, String... extra) {
    }

    public void onRegisterErrorReport(int code, String error, String... username) {
    }

    public void onGetOrderReport(PayParams params) {
    }

    public void onPayReport(PayParams params, String paymentChannel, boolean isSuccess) {
    }

    /**
     * LogReportUtils passes only the type, so params arrives as an empty array; the same holds for
     * onReportRightNow.
     */
    public void onReportInterval(String type, Object... params) {
    }

    public void onReportRightNow(String type, Object... params) {
    }

    public void onEventReport(int event) {
    }

    public void onExitResult() {
    }

    public void submitExtendData(Activity activity, UserExtraData data) {
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    public void onDestroyReport(Activity activity) {
    }

    public void onNewIntentReport(Intent intent) {
    }

    public void onPauseReport(Activity activity) {
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestartReport(Activity activity) {
    }

    public void onResumeReport(Activity activity) {
    }

    public void onSaveInstanceStateReport(Bundle outState) {
    }

    public void onStopReport(Activity activity) {
    }
}
