/*
 * Starts the Douyin sign-in through SignInProviders with the client key from the app's manifest
 * meta-data. On success it builds an OauthResp and hands it to LoginControl.ThirdLogin. On failure
 * it logs the reason, clears the saved auto-login flag and shows a toast.
 */
package com.fendatro.sdk.douyin;

import android.app.Activity;

import com.fendatro.OauthResp;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.signin.stub.SignInProviders;

/**
 * Douyin sign-in (login type 260). ThirdLogin sends the access token field as the auth code, so
 * the provider's code goes there. A success saves DOUYIN_AUTO_LOGIN.
 */
public class DouYinLoginCheckUtil {

    private static DouYinLoginCheckUtil mInstance;

    public static DouYinLoginCheckUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DouYinLoginCheckUtil();
        }
        return mInstance;
    }

    public void login(final Activity activity) {
        String clientKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_DOUYIN_CLIENT_KEY");
        SignInProviders.authorize(activity, clientKey, new SignInProviders.AuthListener() {
            @Override
            public void onSuccess(String openId, String code, String accessToken) {
                // The flag is stored as soon as the provider succeeds, before ThirdLogin reports
                // whether the server accepted the login.
                SPUtils.put(activity, "DOUYIN_AUTO_LOGIN", true);
                OauthResp resp = new OauthResp();
                resp.setLoginType(260);
                // Only the open id and the provider code are copied; the accessToken argument is
                // not passed on.
                resp.setOpenId(openId);
                resp.setAccessToken(code);
                LoginControl.getInstance().ThirdLogin(activity, resp);
            }

            @Override
            public void onFail(String reason) {
                Log.e("Douyin login fail: " + reason);
                SPUtils.put(activity, "DOUYIN_AUTO_LOGIN", false);
                ToastUtils.toastShow(activity, "抖音登录失败");
            }
        });
    }
}
