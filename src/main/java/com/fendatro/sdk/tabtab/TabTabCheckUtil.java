/*
 * Wraps the SignInProviders sign-in and update check, both keyed by the client id read from the
 * meta-data FENDATRO_TABTAB_CLIENT_ID. A successful sign-in saves the auto-login flag and hands
 * the open id and access token to LoginControl.ThirdLogin; a failure clears the flag and shows a
 * toast. The update check only shows a toast when an update exists.
 */
package com.fendatro.sdk.tabtab;

import android.app.Activity;

import com.fendatro.OauthResp;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.signin.stub.SignInProviders;

/**
 * TapTap sign-in (login type 259) and TapTap's update check. A success saves TABTAB_AUTO_LOGIN
 * and trades the answer with the server through LoginControl.ThirdLogin.
 */
public class TabTabCheckUtil {

    private static TabTabCheckUtil mInstance;

    public static TabTabCheckUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TabTabCheckUtil();
        }
        return mInstance;
    }

    public void login(final Activity activity) {
        // getStringFromMateData returns "" when the key is absent, so authorize then gets an empty
        // client id.
        String clientId = CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID");
        SignInProviders.authorize(activity, clientId, new SignInProviders.AuthListener() {
            @Override
            public void onSuccess(String openId, String code, String accessToken) {
                // The flag is saved before the server login starts, so it is set even if that
                // login later fails.
                SPUtils.put(activity, "TABTAB_AUTO_LOGIN", true);
                OauthResp resp = new OauthResp();
                resp.setLoginType(259);
                resp.setOpenId(openId);
                resp.setAccessToken(accessToken);
                LoginControl.getInstance().ThirdLogin(activity, resp);
            }

            @Override
            public void onFail(String reason) {
                Log.e("TapTap login fail: " + reason);
                // Clearing the flag on failure keeps the next launch from trying the automatic
                // sign-in.
                SPUtils.put(activity, "TABTAB_AUTO_LOGIN", false);
                ToastUtils.toastShow(activity, "TapTap登录失败");
            }
        });
    }

    public void update(final Activity activity) {
        String clientId = CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID");
        SignInProviders.checkUpdate(activity, clientId, new SignInProviders.UpdateListener() {
            @Override
            public void onResult(boolean hasUpdate) {
                Log.i("TapTap update check, hasUpdate = " + hasUpdate);
                // No update means only the log line; the player sees nothing.
                if (hasUpdate) {
                    ToastUtils.toastShow(activity, "有新版本，请前往TapTap更新");
                }
            }
        });
    }
}
