/*
 * The single entry point the game calls. Most methods pass straight through to ConnectSDK, SDK,
 * FloatView or other singletons, or read and write static BaseInfo fields. reportUserInfo carries
 * the real logic. On the official path, or on Jrtt with cloudGame set, it checks the data type,
 * posts the role data to the report endpoint with a time-based MD5 sign and retries, hands the
 * data to LogReportUtils, and stores the data needed for role-creation activity. On any other path
 * it gives the data to UserPlugin. The lifecycle methods mirror the Activity and launcher
 * callbacks of the same names. The shared instance state is the retry counter and the cached
 * ApplicationInfo.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKExtraCallback;
import com.fendatro.SDKExtraCallbackManager;
import com.fendatro.UserExtraData;
import com.fendatro.UserManager;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.agreement.AgreementUtil;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.UserSupplier;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与SDK交互的API.
 * 游戏的初始化，生命周期以及定义的功能通过这个类的相应接口。
 */

public class API {

    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * Created on the first getInstance call, and held for the life of the process.
     */
    private static API mInstance = null;
    /**
     * Overwritten by setRoleInfo for users with a token. It keeps its previous value when the
     * lookup throws.
     */
    private ApplicationInfo applicationInfo;

    /**
     * One retry counter shared by every reportFendatro call; it is reset on success or after the last
     * retry.
     */
    private int cnt = 0;

    private API() {
    }

    public static API getInstance() {
        // The first call creates the instance, and every later call returns that same one.
        if (mInstance == null)
            mInstance = new API();
        return mInstance;
    }

    /**
     * 设置SDK的相关回调
     *
     * @param sdkExtraCallback
     */
    public void setSDKExtraCallback(SDKExtraCallback sdkExtraCallback) {
        SDKExtraCallbackManager.getInstance().addSDKExtraCallback(sdkExtraCallback);
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        // The stored flag is updated before the view is hidden. showFloatView sets it back to
        // true.
        BaseInfo.isShowFloatView = false;
        FloatView.getInstance().hideFloatView();
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        BaseInfo.isShowFloatView = true;
        FloatView.getInstance().showFloatView();
    }

    /**
     * 获取imei
     *
     * @return
     */
    public String getImei() {
        return BaseInfo.gImei;
    }

    /**
     * 获取oaid
     *
     * @return
     */
    public String getOaid() {
        return BaseInfo.gOAId;
    }

    /**
     * 获取渠道ID
     *
     * @return
     */
    public String getChannel() {
        return BaseInfo.gChannelId;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUid() {
        // A new UserManager is created on each call, and the ID comes from its getUserID.
        UserManager userManager = new UserManager();
        return userManager.getUserID();
    }

    /**
     * 获取用户的一些信息
     *
     * @return
     */
    public UserSupplier getUserInfo() {
        // Needs BaseInfo.loginReturn to be set, which means after a login; otherwise this throws
        // NullPointerException. Five fields are copied into a new UserSupplier.
        LoginReturn.LoginReturnInfo loginReturnInfo = BaseInfo.loginReturn.getInfo();
        UserSupplier userSupplier = new UserSupplier();
        userSupplier.setAdult(loginReturnInfo.getAdult());
        userSupplier.setBindPhone(loginReturnInfo.getBindPhone());
        userSupplier.setFcm(loginReturnInfo.getFcm());
        userSupplier.setUid(loginReturnInfo.getUid());
        userSupplier.setUname(loginReturnInfo.getUname());
        return userSupplier;
    }

    /**
     * 游戏检查升级时调用
     *
     * @param activity
     */
    public void updateAPK(Activity activity) {
        TabTabCheckUtil.getInstance().update(activity);
    }

    /**
     * sdk初始化
     *
     * @param activity
     * @param bundle
     * @param callBack
     */
    public void initSDK(Activity activity, Bundle bundle, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, bundle, callBack);
    }

    @Deprecated
    public void setScreenOrientation(int orientation) {
    }

    public void isFitNotch(boolean fit) {
    }


    /**
     * sdk登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    /**
     * sdk登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * 用户中心，未登录时转到登录
     *
     * @param activity
     */
    public void accountCenter(Activity activity) {
        Log.i("unity accountCenter");
        // Three cases. With no user, it logs in. With a user that has both an ID and a session ID,
        // it shows the user center. With a user missing either one, it logs in.
        if (SDK.getInstance().getUser() == null) {
            getInstance().login(activity);
        } else {
            if (!TextUtils.isEmpty(SDK.getInstance().getUser().getUserID()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
                UserCenterDialog userCenterDialog = new UserCenterDialog();
                userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
            } else {
                getInstance().login(activity);
            }
        }
    }

    /**
     * 显示协议
     *
     * @param activity
     * @param agreementCallback
     */
    public void showAgreement(Activity activity, AgreementUtil.IAgreementCallback agreementCallback) {
        Log.i("Api showAgreement");
        ConnectSDK.getInstance().showAgreement(activity, agreementCallback);

    }


    /**
     * 注销账号
     *
     * @param activity
     */
    public void deleteAccount(Activity activity) {
        Log.i("Api deleteAccount");
        ConnectSDK.getInstance().deleteAccount(activity);
    }

    /**
     * sdk退出
     *
     * @param activity
     */
    public void exit(Activity activity) {
        ConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * sdk支付
     *
     * @param activity
     * @param payParams
     */
    public void pay(Activity activity, PayParams payParams) {
        ConnectSDK.getInstance().sdkPay(activity, payParams);
    }

    /**
     * sdk扩展参数变更
     *
     * @param type
     * @param value
     * @param bundle
     */
    public void extraChanged(int type, String value, Bundle bundle) {
        ConnectSDK.getInstance().extraChanged(type, value, bundle);
    }


    /**
     * sdk上传游戏内的角色信息，每次切换角色或者必要场景的时候都要上传
     *
     * @param data
     */
    public void reportUserInfo(Activity activity, UserExtraData data) {
        // The full report path runs for the official channel, or for Jrtt media when
        // BaseInfo.cloudGame is set.
        if (ConnectSDK.getInstance().isOffical() || (MediaUtils.isJrtt(activity) && BaseInfo.cloudGame)) {
            // Valid types are 1 through 6 inclusive. For example, 0 or 7 shows a toast, and
            // nothing is reported or stored.
            if (data.getDataType() < 1 || data.getDataType() > 6) {
                ToastUtils.toastShow(activity, "error datatype:" + data.getDataType() + "!上报数据datatype不能大于6也不能小于1");
                return;
            }

            Log.i("reportUserInfo type is " + data.getDataType());
            // The server report is started first, then the data goes to LogReportUtils, and last
            // setRoleInfo stores activity role data.
            reportFendatro(data);
            LogReportUtils.getDefault().submitExtendData(activity, data);
            setRoleInfo(data);
        } else {
            // The other path hands the data straight to the plugin, with no range check.
            UserPlugin.getInstance().submitExtraData(data);
        }
    }

    /**
     * 设置浮标是否可见
     *
     * @param isShowFloatView
     */
    public void setFloatViewVisible(boolean isShowFloatView) {
        // Unlike hideFloatView and showFloatView, this only stores the flag and does not change
        // the view right away.
        BaseInfo.isShowFloatView = isShowFloatView;
    }

    /**
     * sdk后台绑定手机
     *
     * @param activity
     * @param callback
     */
    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener callback) {
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        bindingPhoneDialog.setBindPhoneListener(callback);
        bindingPhoneDialog.show(activity.getFragmentManager(), "bindingPhoneDialog");
    }

    /**
     * sdk后台实名认证
     *
     * @param activity
     * @param authenticationListener
     */
    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener authenticationListener) {
        // An fcm of 1 means the account is already verified, so only a toast is shown. This needs
        // BaseInfo.loginReturn to be non-null.
        if (BaseInfo.loginReturn.getInfo().getFcm() == 1) {
            ToastUtils.toastShow(activity, "该账户已完成实名验证");
            return;
        }
        AuthenticationDialog authenticationDialog = new AuthenticationDialog();
        authenticationDialog.setAuthenticationListener(authenticationListener);
        authenticationDialog.show(activity.getFragmentManager(), "authenticationDialog");
    }

    /**
     * 上报角色信息到服务器，失败时最多重试5次
     *
     * @param userExtraData
     */
    private void reportFendatro(final UserExtraData userExtraData) {
        // Each call, retries included, builds a fresh request from the report URL builder.
        final PostFormBuilder postFormBuilder = HttpUtils.getInstance().postREPORT_URL();
        // The additional parameters are parsed as JSON and re-serialised. Invalid JSON sends an
        // empty string, and an empty or null value leaves the parameter out.
        if (!TextUtils.isEmpty(userExtraData.getAdditionalParameters())) {
            try {
                postFormBuilder.addParams("additional_parameters", new JSONObject(userExtraData.getAdditionalParameters()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
                postFormBuilder.addParams("additional_parameters", "");
            }
        }
        // The time is in whole seconds. The sign is the MD5 of the app ID, the time and the key
        // concatenated as strings. For example, appid "100" and time 12345 hash "10012345"
        // followed by the key.
        long time = System.currentTimeMillis() / 1000;
        String signSource = BaseInfo.gAppId + time + "YOUR_SIGN_KEY";
        postFormBuilder.addParams("time", time + "");
        postFormBuilder.addParams("sign", MD5.getMD5String(signSource));
        // When no user is logged in, userid and uname are both sent as "nologin".
        postFormBuilder.addParams("appid", BaseInfo.gAppId)
                .addParams("userid", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUserID())
                .addParams("dataType", userExtraData.getDataType() + "")
                .addParams("event_type", userExtraData.getEvent_type())

                .addParams("serverID", userExtraData.getServerID())
                .addParams("serverName", userExtraData.getServerName())
                .addParams("roleID", userExtraData.getRoleID())
                .addParams("roleName", userExtraData.getRoleName())
                .addParams("roleLevel", userExtraData.getRoleLevel())
                .addParams("moneyNum", userExtraData.getMoneyNum())
                .addParams("role_create_time", userExtraData.getRoleCreateTime() + "")
                .addParams("fight", userExtraData.getPower() + "")
                .addParams("role_career", userExtraData.getOccupationName())
                .addParams("role_sex", userExtraData.getSex())
                .addParams("vip_level", userExtraData.getVip() + "")
                .addParams("uname", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUsername() + "")

                .build()
                .execute(new Callback<ReportResult>(ReportResult.class) {
                    @Override
                    protected void onError(int code, String error, String url) {
                        // Each retry calls reportFendatro again, so time and sign are rebuilt. The
                        // counter allows 5 retries after the first failure, 6 attempts in all. The
                        // sixth failure resets it to 0.
                        if (cnt < 5) {
                            cnt++;
                            reportFendatro(userExtraData);
                        } else {
                            cnt = 0;
                        }
                    }

                    @Override
                    protected void onNext(ReportResult result) {
                        // A success resets the shared counter, so a later failure again gets the
                        // full set of retries. The result is only logged, and only when info is
                        // present with success equal to 1.
                        cnt = 0;
                        if (result.getInfo() != null) {
                            if (result.getInfo().getSuccess() == 1) {
                                Log.i("report suc : " + userExtraData.getDataType());
                            }
                        }
                    }
                });
    }


    /**
     * 创建角色时保存活动所需的角色信息
     *
     * @param data
     */
    public void setRoleInfo(UserExtraData data) {
        // Returns with nothing stored unless a user exists and has a non-empty token. This also
        // means the getToken call below never sees a null user.
        if (SDK.getInstance().getUser() == null || TextUtils.isEmpty(SDK.getInstance().getUser().getToken())) {
            return;
        }
        try {
            // Reads the app's meta-data through the current SDK activity. Any exception is printed
            // and ignored.
            applicationInfo = SDK.getInstance().getActivity().getPackageManager().getApplicationInfo(SDK.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA); //获取应用程序的Application中的元数据信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3: 创建角色
        if (data.getDataType() == 3) {
            // Only data type 3 builds and stores ActivityRoleData. Every other type ends after the
            // meta-data lookup.
            ActivityRoleData activityRoleData = new ActivityRoleData();
            activityRoleData.setGameId(BaseInfo.gAppId);
            activityRoleData.setRoldName(data.getRoleName());
            activityRoleData.setRoleId(data.getRoleID());
            activityRoleData.setServerId(data.getServerID());
            activityRoleData.setServerName(data.getServerName());
            activityRoleData.setToken(SDK.getInstance().getUser().getToken());
            activityRoleData.setRoleTime(data.getRoleCreateTime() + "");
            // The agent and site IDs are taken from the current SDK activity, not from the
            // caller's activity.
            activityRoleData.setAgentId(CommonUtils.getAgentId(SDK.getInstance().getActivity()));
            activityRoleData.setSiteId(CommonUtils.getSiteId(SDK.getInstance().getActivity()));
            activityRoleData.setDataType(data.getDataType());
            Log.i("activityRoleData is " + activityRoleData.toString());
            SDK.getInstance().setActivityRoleData(activityRoleData);
        }

    }

    /**
     * activity 的 onConfigurationChanged 回调
     *
     * @param configuration
     */
    public void onConfigurationChanged(Configuration configuration) {
        Log.e("onConfigurationChanged");
        ConnectSDK.getInstance().onConfigurationChanged(configuration);
    }

    /**
     * activity 的 onCreate 回调
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.e("onCreate");
        // Like the launcher callbacks, onCreate goes to SDK, while most other lifecycle methods go
        // to ConnectSDK.
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * activity 的 onStart 回调
     */
    public void onStart(Activity activity) {
        Log.e("onStart");
        ConnectSDK.getInstance().onStart(activity);
    }

    /**
     * activity 的 onResume 回调
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        Log.e("onResume");
        // The float popup resumes only when a user is found for this activity. onPause always
        // dismisses it.
        if (SDK.getInstance().getUser(activity) != null) {
            FloatView.getInstance().resumePop();
        }
        ConnectSDK.getInstance().onResume(activity);

    }

    /**
     * activity 的 onPause 回调
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        Log.e("onPause");
        // The float view is dismissed before the pause is forwarded, whether or not a user is
        // logged in.
        FloatView.getInstance().ondismiss();
        ConnectSDK.getInstance().onPause(activity);
    }

    /**
     * activity 的 onStop 回调
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        Log.e("onStop");
        ConnectSDK.getInstance().onStop(activity);
    }

    /**
     * activity 的 onRestart 回调
     *
     * @param activity
     */
    public void onRestart(Activity activity) {
        Log.e("onRestart");
        ConnectSDK.getInstance().onRestart(activity);
    }

    /**
     * activity 的 onSaveInstanceState 回调
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.e("onSaveInstanceState");
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * activity 的 onDestroy 回调
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        Log.e("onDestroy");
        ConnectSDK.getInstance().onDestroy(activity);
    }

    /**
     * activity 的 onActivityResult 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult");
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Launcher 的 onCreate 回调
     *
     * @param activity
     */
    public void onLauncherCreate(Activity activity) {
        Log.e("onLauncherCreate");
        SDK.getInstance().onLauncherCreate(activity);
    }


    /**
     * Launcher 的 onNewIntent 回调
     *
     * @param intent
     */
    public void onLauncherNewIntent(Intent intent) {
        Log.e("onLauncherCreate");
        SDK.getInstance().onLauncherNewIntent(intent);

    }


    /**
     * Launcher 的 onResume 回调
     *
     * @param activity
     */
    public void onLauncherResume(Activity activity) {
        Log.e("onLauncherResume");
        SDK.getInstance().onLauncherResume(activity);
    }


    /**
     * activity 的 onRequestPermissionsResult 回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("onRequestPermissionsResult");
        ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * activity 的 onNewIntent 回调
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        Log.e("onNewIntent");

        ConnectSDK.getInstance().onNewIntent(intent);
    }

    /**
     * activity 的 onWindowFocusChanged 回调
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.e("onWindowFocusChanged");
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

}
