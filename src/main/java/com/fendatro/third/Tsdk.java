/*
 * Adapts the host SDK's login, pay, exit, account and lifecycle calls to the third-party TwAPI
 * singleton. init reads two ids from manifest metadata, forwards activity lifecycle events to
 * TwAPI and shows the user agreement. Only after the user accepts does initSdk start TwAPI, with
 * one callback object that changes state and reports results back through SDK. The uid saved by
 * the login callback is shared state: pay and submitExtraData send it, and logout clears it. State
 * moves to StateLogin on login(), to StateLogined in the login callback and back to StateInited on
 * logout.
 */
package com.fendatro.third;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.game.sdk.TwSDKAgreementCallBack;
import com.tanwan.game.sdk.TwSDKCallBack;
import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.net.model.ExtensionBean;
import com.tanwan.gamesdk.net.model.TwUser;
import com.fendatro.MainActivityCallback;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

public class Tsdk extends SDKAdapter {

    /**
     * Tag for every log line of this class.
     */
    private String TAG = "tanwan";

    /**
     * Manifest metadata keys read in init.
     */
    private final static String TANWAN_GAME_ID = "TANWAN_GAME_ID";
    private final static String TANWAN_APP_KEY = "TANWAN_APP_KEY";

    private static Tsdk mInstance;

    /**
     * Set from the login callback and cleared by logout.
     */
    private String uid;
    private String gameId;
    private String appKey;

    private Tsdk() {}

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    /**
     * 创建tsdk的extension
     */
    private String getExtension(final String orderID) {
        // Builds the pipe-separated key:value extension sent with each payment; e.g. channel 5,
        // app 100, agent a, site s and order X1 give
        // "mtype:5|appid:100|agent_id:a|site_id:s|order_id:X1".
        return "mtype:" + BaseInfo.gChannelId + "|" +
                "appid:" + BaseInfo.gAppId + "|" +
                "agent_id:" + CommonUtils.getAgentId(SDK.getInstance().getActivity()) + "|" +
                "site_id:" + CommonUtils.getSiteId(SDK.getInstance().getActivity()) + "|" +
                "order_id:" + orderID;
    }

    /**
     * 初始化方法，用户同意协议后初始化sdk
     */
    @Override
    public void init() {
        Log.i(TAG, "initThird");

        // Both values are read as integers from the application metadata and kept as strings; in
        // this class they are only logged.
        gameId = String.valueOf(CommonUtils.getIntFromMateData(SDK.getInstance().getApplication(), TANWAN_GAME_ID));
        appKey = String.valueOf(CommonUtils.getIntFromMateData(SDK.getInstance().getApplication(), TANWAN_APP_KEY));

        Log.i(TAG, "biz_id = " + gameId);
        Log.i(TAG, "code_id = " + appKey);

        // Registers the forwarding callback before TwAPI is initialized, so lifecycle events reach
        // it from this point on.
        SDK.getInstance().setActivityCallback(new MainActivityCallback() {

            // onCreate and onBackPressed forward nothing; every other callback passes its event
            // straight to the matching TwAPI method.
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onStart(Activity activity) {
                TwAPI.getInstance().onStart();
            }

            @Override
            public void onRestart(Activity activity) {
                TwAPI.getInstance().onRestart();
            }

            @Override
            public void onResume(Activity activity) {
                TwAPI.getInstance().onResume();
            }

            @Override
            public void onPause(Activity activity) {
                TwAPI.getInstance().onPause();
            }

            @Override
            public void onStop(Activity activity) {
                TwAPI.getInstance().onStop();
            }

            @Override
            public void onDestroy(Activity activity) {
                TwAPI.getInstance().onDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                TwAPI.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onNewIntent(Intent intent) {
                TwAPI.getInstance().onNewIntent(intent);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                TwAPI.getInstance().onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                TwAPI.getInstance().onSaveInstanceState(outState);
            }

            @Override
            public void onBackPressed() {
            }
        });

        // initSdk runs only from onAccept; no other path in this class initializes the SDK.
        TwAPI.getInstance().showAgreement(SDK.getInstance().getActivity(), new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                initSdk();
            }
        });
    }

    private void initSdk() {
        // One callback object receives init, login, pay, logout, exit, extension and
        // delete-account results.
        TwAPI.getInstance().initSDK(SDK.getInstance().getActivity(), null, new TwSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                Log.i(TAG, "onInitResult, i = " + code);
                // Any code other than 1 reports init failure and leaves state unchanged.
                if (code != 1) {
                    SDK.getInstance().onResult(2, "init fail");
                    return;
                }
                // State is set before ConnectSDK continues its own initialization, which follows
                // the third-party init.
                state = SDKState.StateInited;
                ConnectSDK.getInstance().initSdkAfterThird(SDK.getInstance().getActivity());
            }

            @Override
            public void onLoginResult(TwUser tsdkUserInfo) {
                Log.i(TAG, "onLoginResult" );
                state = SDKState.StateLogined;
                // The user id is kept as a string for later pay and extra-data calls.
                uid = "" + tsdkUserInfo.getUserID();
                String token = tsdkUserInfo.getToken();
                // Hands a JSON string with userID and accessToken to the host SDK.
                String result = loginResult(uid, token);
                SDK.getInstance().onLoginResult(result,true);
            }

            @Override
            public void onPayResult(int code) {
                Log.i(TAG, "onLoginResult, i = " + code);
                // Only codes 10, 11 and 33 are forwarded, each under the same code; any other code
                // produces no result.
                switch (code) {
                    case 10:
                        SDK.getInstance().onResult(10, "pay success");
                        break;
                    case 11:
                        SDK.getInstance().onResult(11, "pay fail");
                        break;
                    case 33:
                        SDK.getInstance().onResult(33, "pay cancel");
                        break;
                }
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i(TAG, "onLogoutResult, i = " + code);
                // Reports logout success whatever code arrives.
                SDK.getInstance().onResult(8, "logout success");
            }

            @Override
            public void onExitResult(boolean exit) {
                Log.i(TAG, "onExitResult, b = " + exit);
                // Finishes the activity and ends the process only when the user confirmed.
                if (exit) {
                    SDK.getInstance().getActivity().finish();
                    System.exit(0);
                }
            }

            // onExtension and onDeleteAccountResult ignore what they receive.
            @Override
            public void onExtension(ExtensionBean extensionBean) {
            }

            @Override
            public void onDeleteAccountResult(boolean deleted) {
            }
        });
    }

    /**
     * 账号登录接口，调用sdk的登录接口
     */
    @Override
    public void login() {
        Log.i(TAG, "login");
        // StateLogin marks a login in progress; StateLogined is set only when the login callback
        // fires.
        state = SDKState.StateLogin;
        TwAPI.getInstance().login(SDK.getInstance().getActivity());
    }

    private String loginResult(String userId, String token) {
        // Values are inserted verbatim without escaping; e.g. uid 42 and token abc give
        // {"userID":"42","accessToken":"abc"}.
        return "{\"userID\":\""+userId+"\",\"accessToken\":\""+token+"\"}";
    }

    /**
     * 切换账号接口（调用登出接口）
     */
    @Override
    public void logout() {
        Log.i(TAG, "logout");
        // State and uid are reset before TwAPI logs out, so a later pay or submit sees an empty
        // uid until the next login.
        state = SDKState.StateInited;
        uid = "";
        TwAPI.getInstance().logout(SDK.getInstance().getActivity());
    }

    /**
     * 支付接口，调用sdk的支付接口
     */
    @Override
    public void pay(PayParams params) {
        Log.i(TAG, "pay");
        TWPayParams twParams=new TWPayParams();
        // The user id comes from the last login callback; every other field is copied from params,
        // and the order id also goes into the extension.
        twParams.setUserId(uid);
        twParams.setBuyNum(params.getBuyNum());
        twParams.setCoinNum(params.getCoinNum());
        twParams.setExtension(getExtension(params.getOrderID()));
        twParams.setPrice(params.getPrice());
        twParams.setProductId(params.getProductId());
        twParams.setProductName(params.getProductName());
        twParams.setProductDesc(params.getProductDesc());
        twParams.setRoleId(params.getRoleId());
        twParams.setRoleLevel(params.getRoleLevel());
        twParams.setRoleName(params.getRoleName());
        twParams.setServerId(params.getServerId());
        twParams.setServerName(params.getServerName());
        twParams.setOrderID(params.getOrderID());
        twParams.setVip(params.getVip());
        // Pay results arrive through onPayResult in initSdk's callback.
        TwAPI.getInstance().payV2(SDK.getInstance().getActivity(), twParams);
    }

    /**
     * 退出接口
     */
    @Override
    public void exit() {
        Log.i(TAG, "exit");
        // Whether the app closes is decided in onExitResult, not here.
        TwAPI.getInstance().exit(SDK.getInstance().getActivity());
    }

    /**
     * 提交游戏用户扩展数据
     * 需在登录成功后提交，否则获取不到用户id
     */
    @Override
    protected void submitExtraData(UserExtraData data){
        Log.i(TAG, "submitExtraData");
        TWUserExtraData tsdkUserExtraData = new TWUserExtraData();
        tsdkUserExtraData.setDataType(data.getDataType());
        tsdkUserExtraData.setEventType(data.getEventType());
        tsdkUserExtraData.setAdditionalParameters(data.getAdditionalParameters());
        // Integer.valueOf throws NumberFormatException unless uid holds a numeric id, so the empty
        // uid left by logout fails here.
        tsdkUserExtraData.setUserID(Integer.valueOf(uid));
        tsdkUserExtraData.setServerID(data.getServerID());
        tsdkUserExtraData.setServerName(data.getServerName());
        tsdkUserExtraData.setRoleName(data.getRoleName());
        tsdkUserExtraData.setRoleLevel(data.getRoleLevel());
        tsdkUserExtraData.setRoleID(data.getRoleID());
        tsdkUserExtraData.setMoneyNum(data.getMoneyNum());
        tsdkUserExtraData.setRoleCreateTime(data.getRoleCreateTime());

        tsdkUserExtraData.setGuildId(data.getGuildId());
        tsdkUserExtraData.setGuildName(data.getGuildName());
        tsdkUserExtraData.setGuildLevel(data.getGuildLevel());
        tsdkUserExtraData.setGuildLeader(data.getGuildLeader());
        tsdkUserExtraData.setPower(data.getPower());

        // The occupation id must also be a numeric string for Integer.valueOf.
        tsdkUserExtraData.setProfessionid(Integer.valueOf(data.getOccupationId()));//职业ID
        tsdkUserExtraData.setProfession(data.getOccupationName());//职业名称
        // A sex value of "1" maps to 1 and any other value to 2.
        tsdkUserExtraData.setRoleGender(data.getSex().equals("1") ? 1 : 2);
        tsdkUserExtraData.setProfessionroleid(0);//职业区分ID
        tsdkUserExtraData.setProfessionrolename("无");//职业区分名

        tsdkUserExtraData.setVip(data.getVip());
        tsdkUserExtraData.setRoleGradeDesc(data.getRoleGradeDesc());
        tsdkUserExtraData.setRoleGradeUTime(data.getRoleGradeUTime());
        tsdkUserExtraData.setBalance(data.getBalance());
        tsdkUserExtraData.setTotalPayAmount(data.getTotalPayAmount());
        tsdkUserExtraData.setTotalOnlineTime(data.getTotalOnlineTime());

        TwAPI.getInstance().submitExtendData(SDK.getInstance().getActivity(),tsdkUserExtraData);
        Log.i(TAG, "submitExtraData success" );
    }

    /**
     * 显示协议弹窗
     */
    @Override
    protected void showAgreement(Activity activity) {
        Log.i(TAG, "showAgreement");
        // Shows the dialog without a callback, unlike init, so accepting here does not start
        // initialization.
        TwAPI.getInstance().showAgreementDialog();
    }

    /**
     * 删除账号
     */
    @Override
    protected void deleteAccount(Activity activity) {
        Log.i(TAG, "deleteAccount");
        // The outcome arrives in onDeleteAccountResult, which does nothing with it.
        TwAPI.getInstance().deleteAccount(activity);
    }

}
