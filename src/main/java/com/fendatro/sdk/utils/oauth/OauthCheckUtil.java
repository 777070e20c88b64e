package com.fendatro.sdk.utils.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendatro.OauthResp;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.signin.stub.SignInProviders;

/**
 * WeChat (257) and QQ (258) sign-in. A provider's answer becomes an OauthResp for the callback
 * kept by init (ConnectSDK hands it to LoginControl.ThirdLogin). A success saves
 * TENCENT_AUTO_LOGIN, so the next login signs straight in with the same provider.
 */
public class OauthCheckUtil {

    public static final int LOGIN_TYPE_WX = 257;
    public static final int LOGIN_TYPE_QQ = 258;

    private static final String KEY_AUTO_LOGIN = "TENCENT_AUTO_LOGIN";
    private static final String KEY_LOGIN_TYPE = "TENCENT_LOGIN_TYPE";

    private static OauthCheckUtil mInstance;

    private Context context;
    private OauthAPICallback callback;

    public interface OauthAPICallback {
        public void onLoginNotify(OauthResp oauthResp);

        public void onLoginFail(OauthResp oauthResp);
    }

    public static OauthCheckUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OauthCheckUtil();
        }
        return mInstance;
    }

    public void init(Activity activity, OauthAPICallback callback) {
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Inited once init has run and a WeChat or QQ app id is configured.
     */
    public boolean isInited() {
        return callback != null && (!TextUtils.isEmpty(getAppId(context, LOGIN_TYPE_WX)) || !TextUtils.isEmpty(getAppId(context, LOGIN_TYPE_QQ)));
    }

    /**
     * Auto-login: false when there is nothing to do (not inited, or no saved sign-in); otherwise
     * signs in again with the saved provider and returns true.
     */
    public boolean login(Activity activity) {
        if (!isInited() || !(Boolean) SPUtils.get(activity, KEY_AUTO_LOGIN, false)) {
            return false;
        }
        login(activity, (Integer) SPUtils.get(activity, KEY_LOGIN_TYPE, LOGIN_TYPE_WX));
        return true;
    }

    /**
     * Starts the provider of this login type (257 WeChat, 258 QQ), whatever the saved flag.
     */
    public void login(final Activity activity, final int loginType) {
        Log.i("OauthCheckUtil login, loginType = " + loginType);
        SignInProviders.authorize(activity, getAppId(activity, loginType), new SignInProviders.AuthListener() {
            @Override
            public void onSuccess(String openId, String code, String accessToken) {
                SPUtils.put(activity, KEY_AUTO_LOGIN, true);
                SPUtils.put(activity, KEY_LOGIN_TYPE, loginType);
                OauthResp resp = new OauthResp();
                resp.setLoginType(loginType);
                resp.setOpenId(openId);
                resp.setAccessToken(accessToken);
                resp.setWxRespCode(code);
                if (callback != null) {
                    callback.onLoginNotify(resp);
                }
            }

            @Override
            public void onFail(String reason) {
                Log.e("OauthCheckUtil login fail: " + reason);
                SPUtils.put(activity, KEY_AUTO_LOGIN, false);
                ToastUtils.toastShow(activity, (loginType == LOGIN_TYPE_QQ ? "QQ" : "微信") + "登录失败");
                OauthResp resp = new OauthResp();
                resp.setLoginType(loginType);
                if (callback != null) {
                    callback.onLoginFail(resp);
                }
            }
        });
    }

    /**
     * The provider stand-in answers without an activity result, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called on logout: no provider (WeChat/QQ, TapTap, Douyin) signs in by itself afterwards.
     */
    public void clearAutoLogin(Context context) {
        if (context == null) {
            context = this.context;
        }
        if (context == null) {
            return;
        }
        SPUtils.put(context, KEY_AUTO_LOGIN, false);
        SPUtils.put(context, "TABTAB_AUTO_LOGIN", false);
        SPUtils.put(context, "DOUYIN_AUTO_LOGIN", false);
    }

    // Meta-data is read on each call, as it may change at run time.
    private String getAppId(Context context, int loginType) {
        return CommonUtils.getStringFromMateData(context, loginType == LOGIN_TYPE_QQ ? "FENDATRO_QQAPPID" : "FENDATRO_WXAPPID");
    }
}
