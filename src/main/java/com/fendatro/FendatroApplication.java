/*
 * Sets up the SDK for the app process, but only in the main process. Both attachBaseContext and
 * onCreate first call isMainProgress and return early when the process name differs from the
 * package name. In the main process, attachBaseContext suppresses the hidden-API warning through
 * reflection, starts logging and has the SDK singleton load its params and meta-data. onCreate
 * then fills BaseInfo from manifest meta-data before calling SDK.onAppCreate, login-info setup and
 * log-report setup, so those calls run after BaseInfo is set.
 */
package com.fendatro;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tanwan.game.sdk.TWApplication;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FendatroApplication extends TWApplication {

    /**
     * 解决android p反射apk问题
     */
    private void closeAndroidPDialog() {
        // Only makes the hidden constructor accessible; the returned constructor is not kept. Each
        // reflective step has its own try, so a failure here does not skip the second block.
        try {
            Class<?> mPackageParserPackageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> mNewConstructor = mPackageParserPackageClass.getDeclaredConstructor(String.class);
            mNewConstructor.setAccessible(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
            Method mMethod = mActivityThreadClass.getDeclaredMethod("currentActivityThread");
            mMethod.setAccessible(true);
            // Invoking the static currentActivityThread with a null target returns the running
            // ActivityThread instance that the field below is set on.
            Object mActivityThread = mMethod.invoke(null);
            Field mHiddenApiWarningShown = mActivityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets mHiddenApiWarningShown to true on the running ActivityThread; any reflection
            // failure is only printed and startup continues.
            mHiddenApiWarningShown.setBoolean(mActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * android28以下获取当前执行进程
     */
    public static String getCurrentProcessNameByActivityThread() {
        // Stays empty when reflection throws or the result is not a String; isMainProgress treats
        // that empty value as the main process.
        String processName = "";
        try {
            // Passing false to Class.forName loads ActivityThread without running its static
            // initializers.
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null, new Object[0]);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * 是否主进程
     */
    private boolean isMainProgress() {
        try {
            String mPackageName = getPackageName();
            String mProgressName = "";
            // From API 28, Application.getProcessName is available; older versions fall back to
            // the reflective lookup above.
            if (Build.VERSION.SDK_INT >= 28) {//判断api 28
                mProgressName = getProcessName();
                Log.i("above api 28, isMainProgress processName " + mProgressName);
            } else {
                mProgressName = getCurrentProcessNameByActivityThread();
                Log.i("below api 28, isMainProgress processName " + mProgressName);
                // An unknown process name counts as the main process, so initialization still runs
                // rather than being skipped.
                if (TextUtils.isEmpty(mProgressName)) {
                    return true;
                }
            }
            // The main process is named after the package; a secondary process such as
            // "com.example:push" fails this equality check and skips SDK setup.
            return mPackageName.equals(mProgressName);
        } catch (Exception e) {
            // Any failure in the check is also treated as the main process.
            return true;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        //检查是否为主进程，非主进程不继续操作
        if (!isMainProgress()) return;
        Log.i("application attachBaseContext");
        closeAndroidPDialog();
        Log.init(this);
        // Loads SDK params and meta-data from the context here, before onCreate calls
        // SDK.onAppCreate.
        SDK.getInstance().onAppAttachBaseContext(this, context);
    }

    public void initBaseParams() {

        //初始化gameId gameKey channelId
        BaseInfo.gAppId = "" + CommonUtils.getIntFromMateData(this, "FENDATRO_GAME_ID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(this, "FENDATRO_APP_KEY");
        // A channel id of 0 becomes "1", while any other value is used as is; for example 0 gives
        // "1" and 37 gives "37". The meta-data is read a second time when the value is non-zero.
        BaseInfo.gChannelId = "" + (CommonUtils.getIntFromMateData(this, "FENDATRO_CHANNELID") == 0 ? 1 : CommonUtils.getIntFromMateData(this, "FENDATRO_CHANNELID"));

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //检查是否为主进程，非主进程不继续操作
        if (!isMainProgress()) return;
        Log.i("application onCreate");
        //SDK初始化信息维护
        initBaseParams();
        SDK.getInstance().onAppCreate(this);
        //SDK数据初始化
        new LoginInfoUtils().init(this);
        LogReportUtils.getDefault().initLogReport(this);
    }
}
