/*
 * Runs one-click phone login in two asynchronous steps. First SignInProviders supplies a carrier
 * token, then loginByToken posts it to the base address with do=oneKeyLogin. A normal reply is
 * stored in BaseInfo and handed to LoginControl to finish the login. An error reply carrying a
 * LoginReturn goes to the real-name notice, and the other error paths, like a missing token, fall
 * back to the account login dialog. checkInit only reports whether meta-data names an app id;
 * login itself does not call it.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.signin.stub.SignInProviders;

/**
 * One-click phone login: the carrier's token for this phone is sent to the server (oneKeyLogin),
 * which logs the phone's account in. Any failure opens the account login dialog instead.
 */
public class PhoneCheckUtil {

    /**
     * Created on the first getInstance call. The class holds no other state, so one instance
     * serves every activity.
     */
    private static PhoneCheckUtil mInstance;

    public static PhoneCheckUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneCheckUtil();
        }
        return mInstance;
    }

    /**
     * True when a one-click app id is configured.
     */
    public boolean checkInit() {
        // Any one of the four keys is enough: the first key with a non-empty value returns true,
        // and if none is set the result is false.
        String[] keys = {"FENDATRO_ONEKEY_APPID", "FENDATRO_JIYAN_YIDONG_ONEKEY_APPID",
                "FENDATRO_JIYAN_LIANTONG_ONEKEY_APPID", "FENDATRO_JIYAN_DIANXIN_ONEKEY_APPID"};
        for (String key : keys) {
            if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(SDK.getInstance().getApplication(), key))) {
                return true;
            }
        }
        return false;
    }

    public void login(final Activity activity) {
        SignInProviders.oneClickToken(activity, new SignInProviders.TokenListener() {
            @Override
            public void onToken(String token) {
                // The activity is carried on to the request for its progress dialog and the
                // follow-up dialogs.
                loginByToken(activity, token);
            }

            @Override
            public void onFail(String reason) {
                Log.e("one key login, no token: " + reason);
                ToastUtils.toastShow(activity, "一键登录失败，请使用其他方式登录");
                // Without a token, the player still gets a way in through the account login
                // dialog.
                openAccountLogin(activity);
            }
        });
    }

    private void loginByToken(final Activity activity, String token) {
        // The fendatro_logining string resource must exist; if addRInfo returns 0, getString
        // throws.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("oneKeyLogin")
                .addParams("token", token)
                .isShowprogressDia(activity, true, activity.getString(RUtils.addRInfo("string", "fendatro_logining")))
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // The reply is stored in BaseInfo before startFloatAndSaveAccount runs, so
                        // anything reading BaseInfo.loginReturn during that call already sees this
                        // login.
                        BaseInfo.loginReturn = loginReturn;
                        // The password passed on is taken from the reply's info (getP()), and
                        // LOGIN_BY_ONE_KEY marks how the player logged in.
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn,
                                loginReturn.getInfo().getP(), true, BaseInfo.gChannelId, "LOGIN_BY_ONE_KEY");
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn lr) {
                        // This error reply still carries a LoginReturn body, and its info goes to
                        // openFCM along with it.
                        AuthenticationNoticeDialogn.openFCM(activity, lr, lr.getInfo());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String url) {
                        // Other errors reopen the account login dialog, the same fallback as when
                        // no token arrives.
                        openAccountLogin(activity);
                    }
                });
    }

    private void openAccountLogin(Activity activity) {
        // The login dialog is named by its class name and shown under the fragment tag
        // logindialog.
        LoginControl.getInstance().openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
    }
}
