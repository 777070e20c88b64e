/*
 * Keeps process-wide SDK state in a lazily created singleton: the current activity, the logged-in
 * user, SDK params, meta-data and several listener lists. Activity and launcher lifecycle events
 * are forwarded to each registered MainActivityCallback or LauncherActivityCallback, in the order
 * they were registered. A login arrives either through loginResult with a ready LoginReturn, or
 * through onLoginResult, which sends a third-party extension to the server's extLogin action. Both
 * paths build an SDKUser, store it, report it and notify every SDKListener. The activity given to
 * setContext is what storage, reports and dialogs use.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.ExtLoginResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.model.ThirdLoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.CallbackAction;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.FileIODriver;
import com.fendatro.sdk.utils.FileIOUtils;
import com.fendatro.sdk.utils.FileManagerUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.MDIDHelper;
import com.fendatro.sdk.utils.MediaUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.UserUtils;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SDK {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDK instance;
    private ActivityRoleData activityRoleData;
    public Application application;

    public SDKParams developInfo;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * The last activity passed to setContext; it is the context for user storage, order lookup,
     * reports and the error dialog.
     */
    private Activity context;

    private Bundle metaData;

    /**
     * In-memory login state; it is null until a login succeeds or after setUserNull, and getUser
     * then falls back to the stored copy.
     */
    private SDKUser user = null;
    private onThirdSDKAuthResultListener onAuthResult;
    /**
     * Counts successful extLogin responses; it is only used to log when a response is not the
     * first.
     */
    private int authTime = 0;

    /**
     * Created at construction and never reassigned here, so runOnMainThread always posts through
     * it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives auth results; setSDKListener skips nulls and duplicates.
     */
    private List<SDKListener> listeners = new ArrayList<SDKListener>();

    private List<MainActivityCallback> activityCallbacks = new ArrayList<MainActivityCallback>(1);

    private List<LauncherActivityCallback> launcherActivityCallbacks = new ArrayList<LauncherActivityCallback>(
            1);

    /**
     * Only exposed through getCallbackActions; nothing in this class adds to it.
     */
    private List<CallbackAction> callbackActions = new ArrayList<CallbackAction>();

    public interface onThirdSDKAuthResultListener {
        void onAuthResult(boolean isSuc, int ret, String msg, ExtLoginResult result);
    }

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    private SDK() {

    }

    /**
     * Copies the uid, the name and the current BaseInfo.tempPhpsessid into the shared SdkUserInfo.
     */
    private void setWzAwardUserId(String uid, String uname) {
        SdkUserInfo.provide().setUserName(uname);
        SdkUserInfo.provide().setUserId(uid);
        SdkUserInfo.provide().setPhpsessid(BaseInfo.tempPhpsessid);
    }

    public void celarActivityRoleData() {
        this.activityRoleData = null;
    }

    public void extraChanged(int type, String roleID, Bundle extra) {
        if (this.extraChangedCallBackAdapter != null)
            this.extraChangedCallBackAdapter.onExtraChanged(type, roleID, extra);
    }

    public Activity getActivity() {
        return this.context;
    }

    public ActivityRoleData getActivityRoleData() {
        return this.activityRoleData;
    }

    public Application getApplication() {
        return this.application;
    }

    public List<CallbackAction> getCallbackActions() {
        return this.callbackActions;
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    public SDKParams getSDKParams() {
        return this.developInfo;
    }

    /**
     * Looks up the user in memory first, then in the data stored under "user" when an activity is
     * set, and returns null otherwise. A stored user is returned but not cached, so later calls
     * read it again.
     */
    public SDKUser getUser() {
        if (this.user != null) {
            return this.user;
        } else if (this.context != null) {
            SDKUser savedUser = UserUtils.getUserData("user", this.context, this.user);

            if (savedUser != null) {
                return savedUser;
            }

            return this.user;
        } else {
            return null;
        }
    }

    /**
     * Always reads the stored copy with the given context, passing the in-memory user along.
     */
    public SDKUser getUser(Context mContext) {
        return UserUtils.getUserData("user", mContext, this.user);
    }

    public void initThird(Activity context) {
        // Plugin init errors are printed, not thrown; an exception from UserPlugin also skips
        // PayPlugin init.
        try {
            UserPlugin.getInstance().init();
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loginFailResult() {
        for (SDKListener listener : this.listeners) {
            // Each listener gets a null user with the flag true.
            listener.onAuthResult(null, true);
        }
    }

    /**
     * Expects ret.getInfo() to be non-null, since it is read without a check. The user is set and
     * saved first, then stale orders are checked, then reports are sent, and listeners are
     * notified last.
     */
    public void loginResult(Activity activity, LoginReturn ret, String... type) {

        SDKUser user = new SDKUser();
        LoginReturn.LoginReturnInfo info = ret.getInfo();

        user.setUserID(info.getUid());
        user.setUsername(info.getUname());
        user.setFcm(info.getFcm());
        user.setBindPhone(info.getBindPhone());
        user.setGameRegFrom(info.getGame_reg_from());

        // Both the token and the session id take the session id from the LoginReturn.
        user.setToken(ret.getSessionid());
        user.setSessionid(ret.getSessionid());
        this.user = user;
        // Saves the user under the "user" key that getUser and getUser(Context) read back.
        UserUtils.saveUserData("user", this.user, this.context);

        setWzAwardUserId(ret.getInfo().getUid(), ret.getInfo().getUname());
        // 查询第一条支付失败的订单,向服务端发起支付结果查询
        Order mFirstOrderInfo = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(this.context);
        if (mFirstOrderInfo != null) {
            Log.e("有支付订单,发起查询");
            // Only the first order with a failed payment is rechecked. The order id's hashCode
            // serves as the query id, and 6 * 1000L passes 6000 ms to the worker.
            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(mFirstOrderInfo.getOrderId().hashCode(),
                    mFirstOrderInfo.getPayParams(), 6 * 1000L);
        }
        // Runs on every login, whether or not a failed order was found above.
        ConnectSDK.getInstance().getQueryWorker().queryFailReportOrderInfo();

        AuthenticationNoticeDialogn.openFCM(activity, ret, ret.getInfo());
        LogReportUtils.getDefault().onLoginReport(ret, type);
        LogReportUtils.getDefault().onRetainReport(this.context);
        String loginWay = "";
        // The first vararg, the login way, is reported after the user name when given. With no
        // varargs an empty string is sent.
        if (type != null && type.length > 0) {
            loginWay = type[0];
        }
        LogReportUtils.getDefault().onRegisterSuccReport(this.context, ret.getInfo().getUname(), loginWay);


        // Each listener gets the same new user with the flag true.
        for (SDKListener listener : this.listeners) {
            listener.onAuthResult(user, true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallbacks == null) {
            return;
        }
        // Callbacks run in the order setActivityCallback added them; the same pattern repeats for
        // each lifecycle method below.
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        // Both values come from the context passed in, so they are available before onAppCreate
        // stores the application.
        this.developInfo = PluginFactory.getInstance().getSDKParams(context);
        this.metaData = PluginFactory.getInstance().getMetaData(context);
    }

    public void onAppCreate(Application application) {
        // Stores the application before the MDID and crash helpers are initialized with it.
        this.application = application;

        MDIDHelper.Pre.InitEntry(application);
        CrashUtil.getInstance().init(application);
    }

    public void onBackPressed() {

        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onDestroy(activity);
        }
    }

    public void onLauncherCreate(Activity activity) {
        try {
            // Builds the launcher helper reflectively with the activity; if the class is absent or
            // fails, the exception is logged at info level and ignored.
            Class.forName("com.fendatro.third.TLauncherActivity").getDeclaredConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.i(e.getMessage() + "\n" + "此为反射腾讯需要的控件,反射失败属于逻辑业务,无需关注");
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (this.launcherActivityCallbacks == null) {
            return;
        }
        // Launcher callbacks are kept apart from the main-activity list and only get new-intent
        // and resume events.
        for (LauncherActivityCallback listener : this.launcherActivityCallbacks) {
            listener.onNewIntent(intent);
        }
    }

    public void onLauncherResume(Activity activity) {
        if (this.launcherActivityCallbacks == null) {
            return;
        }
        for (LauncherActivityCallback listener : this.launcherActivityCallbacks) {
            listener.onResume(activity);
        }
    }

    /**
     * Sends the extension to the server's extLogin action. isCallBackToCp is passed to the
     * progress dialog call and later to every SDKListener. The progress text comes from the
     * fendatro_serverentering string resource.
     */
    public void onLoginResult(String extension, boolean isCallBackToCp) {

        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", extension)
                .isShowprogressDia(getActivity(), isCallBackToCp, BaseInfo.gContext.getString(RUtils.addRInfo("string", "fendatro_serverentering")))
                .build().execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            protected void onError(int code, String error, String requestId) {
                // The loading dialog is cancelled first in both onError and onNext, so no path
                // leaves it showing.
                LoadingDialog.cancelDialogForLoading();
                Log.e("接口请求错误onError：" + error);
                // When a third-party auth listener is set it gets the error alone. Otherwise the
                // user sees both a toast and a non-cancelable dialog on the current activity, with
                // the requestId appended when present.
                if (SDK.this.onAuthResult != null) {
                    SDK.this.onAuthResult.onAuthResult(false, code, error, null);
                } else {
                    String mErrorMsg = error;
                    if (TextUtils.isEmpty(requestId) == false) {
                        mErrorMsg += "\n" + "requestId : " + requestId;
                    }
                    // Without a current activity, the error is only logged.
                    if (SDK.getInstance().getActivity() != null) {
                        Toast.makeText(SDK.getInstance().getActivity(), mErrorMsg, Toast.LENGTH_LONG).show();
                        SDK.this.showMsg(code, mErrorMsg);
                    }
                }
            }

            @Override
            protected void onNext(ExtLoginResult extLoginResult) {
                LoadingDialog.cancelDialogForLoading();
                if (SDK.this.authTime >= 1) {
                    Log.i("test auth");
                }
                // Incremented on every response that reaches onNext, whether or not it has info.
                SDK.this.authTime = SDK.this.authTime + 1;
                if (extLoginResult.getInfo() != null) {
                    ThirdLoginReturn info = extLoginResult.getInfo();
                    SDKUser sdkUser = new SDKUser();
                    sdkUser.setUserID(info.getUid());
                    sdkUser.setUsername(info.getUsername());
                    sdkUser.setFcm(info.getFcm());

                    sdkUser.setBindPhone(info.getBindPhone());
                    sdkUser.setGameRegFrom(info.getGame_reg_from());


                    sdkUser.setToken(info.getToken());
                    sdkUser.setSessionid(info.getSessionid());

                    sdkUser.setThirdUserID(info.getThirdUserID());
                    sdkUser.setThirdUsername(info.getThirdUsername());

                    // Replaces the in-memory user before it is written and before any listener
                    // hears of it.
                    SDK.this.user = sdkUser;
                    // Persisted through FileIOUtils to user.ini, not through UserUtils as
                    // loginResult does.
                    FileIODriver driver = new FileIODriver.Builder()
                            .setObject(SDK.this.user)
                            .setFileName("user.ini")
                            .build();
                    FileIOUtils.getInstance().write(SDK.this.context, driver);
                    // && binds tighter than ||, so this reads (isJrtt and cloudGame) or channel
                    // "5022". Either case rebuilds a LoginReturn with ret 1 from the third-party
                    // info, so the same login, retention and register reports as loginResult can
                    // be sent.
                    if (MediaUtils.isJrtt(SDK.this.context) && BaseInfo.cloudGame || BaseInfo.gChannelId.equals("5022")) {
                        LoginReturn returnDate = new LoginReturn();
                        returnDate.setRet(1);
                        LoginReturn.LoginReturnInfo loginnInfo = new LoginReturn.LoginReturnInfo();
                        loginnInfo.setUid(info.getUid());
                        loginnInfo.setUname(info.getUsername());
                        loginnInfo.setFcm(info.getFcm());
                        loginnInfo.setAdult(info.getAdult());
                        LoginReturn.LoginReturnInfo.FcmInfo mFcmInfo = new LoginReturn.LoginReturnInfo.FcmInfo();
                        // getYs_wz_0001() is dereferenced without a check, so on this branch it
                        // must be non-null.
                        mFcmInfo.setLogin(info.getYs_wz_0001().getLogin());
                        mFcmInfo.setYs_wz_0002(info.getYs_wz_0001().getYs_wz_0002());
                        loginnInfo.setYs_wz_0001(mFcmInfo);
                        returnDate.setInfo(loginnInfo);
                        LogReportUtils.getDefault().onLoginReport(returnDate, "");
                        LogReportUtils.getDefault().onRetainReport(SDK.this.context);
                        // This overload is called without a login-way argument, unlike
                        // loginResult.
                        LogReportUtils.getDefault().onRegisterSuccReport(SDK.this.context, sdkUser.getUsername());
                    }
                    // The third-party listener gets the full response first, then each SDKListener
                    // gets the stored user along with isCallBackToCp.
                    if (SDK.this.onAuthResult != null) {
                        SDK.this.onAuthResult.onAuthResult(true, extLoginResult.getRet(), extLoginResult.getMsg(), extLoginResult);
                    } else {
                        Log.i("onAuthResult listener is null");
                    }
                    for (SDKListener listener : SDK.this.listeners) {
                        Log.i("onAuthResult now");
                        listener.onAuthResult(SDK.this.user, isCallBackToCp);
                    }
                    // Returning here keeps the null-info handling below from running after a
                    // success.
                    return;
                }
                Log.e("extLoginBean.getInfo is null");
                // With null info, only the third-party listener hears of it. When it is unset, the
                // failure is just logged and no SDKListener is told.
                if (SDK.this.onAuthResult != null) {
                    SDK.this.onAuthResult.onAuthResult(false, extLoginResult.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                    return;
                }
                Log.e("接口请求错误,onAuthResult listener is null");
            }

            @Override
            public void onErrorData(int code, String error, String requestId, String data) {

            }
        });
    }

    public void onNewIntent(Intent intent) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onNewIntent(intent);
        }
    }

    public void onPause(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onRestart(activity);
        }
    }


    /**
     * Passes the code and message straight to each SDKListener, in registration order.
     */
    public void onResult(int resultCode, String msg) {
        for (SDKListener listener : this.listeners) {
            listener.onResult(resultCode, msg);
        }
    }

    public void onResume(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onResume(activity);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onSaveInstanceState(outState);
        }
    }

    public void onStart(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onStop(activity);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback listener : this.activityCallbacks) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The handler is set at construction, so the first branch is always taken, and the runnable is
     * posted to the main looper even when the caller is already on it.
     */
    public void runOnMainThread(Activity activity, Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
            return;
        }

        if (this.context != null) {
            this.context.runOnUiThread(runnable);
            return;
        }

        if (activity != null) {
            activity.runOnUiThread(runnable);
        }

    }

    /**
     * Null listeners and ones already in the list (by equals) are ignored, so each callback is
     * notified once per event.
     */
    public void setActivityCallback(MainActivityCallback listener) {
        if (!this.activityCallbacks.contains(listener) && listener != null) {
            this.activityCallbacks.add(listener);
        }
    }

    public void setActivityRoleData(ActivityRoleData roledata) {
        this.activityRoleData = roledata;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter adapter) {
        this.extraChangedCallBackAdapter = adapter;
    }

    public void setLauncherActivityCallbacks(LauncherActivityCallback listener) {
        if (!this.launcherActivityCallbacks.contains(listener) && listener != null) {
            this.launcherActivityCallbacks.add(listener);
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setOnAuthResultListener(onThirdSDKAuthResultListener listener) {
        this.onAuthResult = listener;
    }

    public void setSDKListener(SDKListener listener) {
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Clears only the in-memory user; getUser can still return the stored copy while an activity
     * is set.
     */
    public void setUserNull() {
        this.user = null;
        Log.e("user=null");
    }


    /**
     * Shows a non-cancelable, single-button dialog on the current activity, so context must be
     * set. Its content is the message followed by the ret code.
     */
    public void showMsg(final int ret, final String msg) {
        CommomDialog.getDefault()
                .setTitle("数据错误")
                .setContent(msg + "\n" + "ret : " + ret)
                .setShowOneBtn(true)
                .setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    // The tap state lives in this listener instance, so each dialog counts its own
                    // title taps.
                    long startClickTime = 0;
                    int clickCount = 0;

                    @Override
                    public void onClick(View v) {
                        long currentClickTime = System.currentTimeMillis();
                        // The first tap starts a sequence with a count of 1.
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            clickCount = clickCount + 1;
                        } else {
                            // The gap is measured from the previous tap, because each counted tap
                            // resets startClickTime. For example, taps at 0, 300, 600 and 900 ms
                            // reach a count of 4 and show the warning, and two more quick taps
                            // reach 6 and delete.
                            if ((currentClickTime - startClickTime) < 600) {
                                startClickTime = System.currentTimeMillis();
                                clickCount = clickCount + 1;
                                Log.e("aaaaa", clickCount + "");
                                // At 6 taps, the local agent and site ids are deleted and the
                                // dialog closes.
                                if (clickCount == 6) {
                                    FileManagerUtils.delLocalAgentId(context);
                                    FileManagerUtils.delLocalSiteId(context);
                                    Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    CommomDialog.getDefault().dismiss();
                                } else if (clickCount == 4) {
                                    Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A gap of 600 ms or more resets both values; that tap is not
                                // counted, and the next tap starts a new sequence at 1.
                                startClickTime = 0;
                                clickCount = 0;
                            }
                        }
                    }
                })
                .show(context.getFragmentManager(), "onAuthResult");
    }
}
