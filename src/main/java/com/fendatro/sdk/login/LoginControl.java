/*
 * Runs the SDK login sequence from a lazily created singleton. diapatch reads manifest metadata
 * and saved preferences to choose a login dialog or a third-party login, and openLoginDialog
 * creates the chosen DialogFragment by class name and attaches it to the activity under a tag. The
 * account, registration and extAuth paths go through a "login" form post; on success the response
 * is stored in BaseInfo.loginReturn and startFloatAndSaveAccount reports it, caches credentials,
 * starts the float view and fetches loginInitConfig. State is shared through BaseInfo statics and
 * SPUtils keys such as "isautologin", "login_way" and the three *_AUTO_LOGIN flags.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.WxLogin;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginControl {
    /**
     * Page names that diapatch puts under the "type" key of the map openLoginDialog turns into
     * Bundle arguments. They are public and not final, so other code can reassign them.
     */
    public static String PAGE_LOGIN_ACCOUNT = "PAGE_LOGIN_ACCOUNT"; //账号登录
    public static String PAGE_LOGIN_PHONE = "PAGE_LOGIN_PHONE"; //手机号登录
    public static String PAGE_REGISTER = "PAGE_REGISTER"; //注册
    public static String PAGE_FAST = "PAGE_FAST"; //快速登录

    public static String PAGE_ONE_KEY_LOGIN = "PAGE_ONE_KEY_LOGIN"; //一键登录

    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static LoginControl mLoginControl;

    /**
     * Synchronized so that two first calls racing on different threads still create a single
     * instance.
     */
    public static synchronized LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    /**
     * Replaces the contents of the shared BaseInfo.internal_imei list with the server's list.
     * Clearing before addAll means a second login does not append a second copy of the same
     * entries.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0) {
            internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }

    /**
     * Posts "loginInitConfig" for the user and copies the returned activity, feedback, operation
     * and menu settings into BaseInfo statics. Readers of these fields see the previous values
     * until this asynchronous reply arrives.
     */
    private void getInitConfig(Activity activity, String userName) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", userName)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                        // status and sdk_show_type arrive as strings and are parsed to int, so "1"
                        // becomes 1.
                        BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                        BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                        BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                        BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();
                        BaseInfo.feedback_status = loginIntConfig.getData().getWork_feedback_status();
                        BaseInfo.feedback_url = loginIntConfig.getData().getWork_feedback_url();
                        // A missing list is replaced with an empty ArrayList, so code iterating
                        // operationList or menuList needs no null check.
                        BaseInfo.operationList = loginIntConfig.getData().getOperation_list() == null ? new ArrayList<>() : loginIntConfig.getData().getOperation_list();
                        BaseInfo.menuList = loginIntConfig.getData().getMenu_list() == null ? new ArrayList<>() : loginIntConfig.getData().getMenu_list();
                        addInternalImei(loginIntConfig);
                        // Runs only after the logo URLs above have been assigned to BaseInfo.
                        new HBManager().downloadImg();
                    }
                });
    }

    /**
     * Common end of every successful login. It reports the result to SDK, closes the login dialog,
     * caches the account, starts the float view, requests the init config and shows a welcome
     * toast.
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password, boolean isRemberPsd, String channelId, String loginWay) {
        // diapatch reads "login_way" later; once any login has stored a non-empty value here, the
        // one-click branch there is no longer taken.
        SPUtils.put(activity, "login_way", loginWay);
        SDK.getInstance().loginResult(activity, loginReturn, loginWay); //登录回调
        LoadingDialog.cancelDialogForLoading();
        // dismissAllowingStateLoss is used so closing the dialog does not throw when the activity
        // has already saved its state.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("logindialog");
        if (fragment != null) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismissAllowingStateLoss();
        }

        String userName = loginReturn.getInfo().getUname();
        // A cached entry for the same name keeps its iconId; otherwise a new LoginBox is built
        // from the activity.
        LoginInfo loginInfo = LoginInfoUtils.getLoginInfoMatchedInCatch(userName);
        LoginBox loginBox;
        if (loginInfo != null) {
            int iconId = loginInfo.getIconId();
            loginBox = new LoginBox(userName, password, loginWay, iconId);
        } else {
            loginBox = new LoginBox(activity, userName, password, loginWay);
        }


        // Credentials are cached only when both name and password are non-empty and channelId is
        // "1" or "68". channelId is dereferenced only after both strings pass, so it must be
        // non-null in that case.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && (channelId.equals("1") || channelId.equals("68"))) {
            LoginInfoUtils.saveLoginInfoToCache(activity, loginBox, isRemberPsd);
        }

        FloatView.getInstance().startFloatView(activity);
        // Asynchronous; the BaseInfo fields it sets are filled after this method returns.
        getInitConfig(activity, userName);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The toast uses a custom layout looked up by resource name, showing "亲爱的<name>,欢迎回来" at
        // the top of the screen.
        View customLoadView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView tv_loading_text = customLoadView.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        tv_loading_text.setText("亲爱的" + userName + ",欢迎回来");

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(customLoadView);
        toast.show();
    }

    /**
     * Logs in right after registration. context is cast to Activity in the callbacks, so it must
     * be an Activity.
     */
    public void autoLoginByRegister(Context context, String username, String psd, boolean isRemberPsg, String channelId, String phpSessionId) {
        try {
            // A 32-character password is sent with type "2" and any other length with "1". For
            // example, an 8-character password gives "1".
            int type = psd.length() == 32 ? 2 : 1;
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", username)
                    .addParams("pwd", psd)
                    .addParams("phpsessid", phpSessionId)
                    .addParams("type", "" + type)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onErrorAfterToast(int errorCode, String errorMsg, String errorData) {
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn lr) {
                            // Error replies that still carry a LoginReturn are handed to
                            // AuthenticationNoticeDialogn.openFCM.
                            AuthenticationNoticeDialogn.openFCM((Activity) context, lr, lr.getInfo());
                        }

                        @Override
                        protected void onNext(LoginReturn results) {
                            // A reply without info only shows "登录失败". Otherwise the result is
                            // stored, and startFloatAndSaveAccount runs only once
                            // RegisterQuickDialog closes. It uses the "savepsd" preference
                            // (default true) and the login way "LOGIN_BY_ACCOUNT".
                            if (results.getInfo() != null) {
                                BaseInfo.loginReturn = results;
                                RegisterQuickDialog.startDialog((Activity) context, results.getInfo().getUname(), psd, new CloseCallback() {
                                    @Override
                                    public void onClosed() {
                                        startFloatAndSaveAccount((Activity) context, results, psd, (Boolean) SPUtils.get(context, "savepsd", true), channelId, "LOGIN_BY_ACCOUNT");
                                    }
                                });
                            } else {
                                ToastUtils.toastShow(context, "登录失败");
                            }

                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while building or starting the request, such as a null psd at
            // length(), are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Auto-login is used only when "isautologin" is true, the saved account and password are both
     * non-empty, and that account is in the cache. Any other case opens LoginDialog with no
     * arguments.
     */
    private void loginInternal(Activity activity, String channelId, String loginWay) {
        String name = RUtils.getStringKeyForValue(activity, "fendatro_account");
        String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
        if ((Boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd) && LoginInfoUtils.hasAccountFormCache(name)) {
            loginThroughVerify(activity, channelId, loginWay);
        } else {
            openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
        }
    }

    /**
     * Posts "login" with the given credentials. The three verification fields are added only when
     * all three are non-empty, so the four-argument overload, which passes nulls, sends none of
     * them.
     */
    private void loginInternal(Activity activity, String name, String psd, String csessionId, String sig, String token, String loginWay) {
        int type = psd.length() == 32 ? 2 : 1;
        PostFormBuilder builder = HttpUtils.getInstance().postBASE_URL();
        if (!TextUtils.isEmpty(csessionId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(token)) {
            builder.addParams("auth_csession_id", csessionId);
            builder.addParams("auth_sig", sig);
            builder.addParams("auth_token", token);
        }
        builder.addDo("login")
                .addParams("uname", name)
                .addParams("pwd", psd)
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                    @Override
                    protected void onErrorAfterToast(int errorCode, String errorMsg, String errorData) {
                        LoadingDialog.cancelDialogForLoading();
                        // Clearing the three auto-login flags makes the next diapatch open a
                        // selection or login dialog instead of starting the same third-party login
                        // again.
                        SPUtils.put(activity, "TENCENT_AUTO_LOGIN", false);
                        SPUtils.put(activity, "TABTAB_AUTO_LOGIN", false);
                        SPUtils.put(activity, "DOUYIN_AUTO_LOGIN", false);
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn lr) {
                        AuthenticationNoticeDialogn.openFCM(activity, lr, lr.getInfo());
                    }

                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        BaseInfo.loginReturn = loginReturn;
                        // Successful logins here always save with remember-password true and
                        // BaseInfo.gChannelId as the channel.
                        getInstance().startFloatAndSaveAccount(activity, loginReturn, psd, true, BaseInfo.gChannelId, loginWay);
                    }
                });
    }

    private void loginInternal(Activity activity, String name, String psd, String loginWay) {
        loginInternal(activity, name, psd, null, null, null, loginWay);
    }

    /**
     * Shows a loading popup offering to switch accounts. timeOutLogin continues with the saved
     * account, and swiAccount abandons it.
     */
    private void loginThroughVerify(Activity activity, String channelId, String loginWay) {
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                String name = RUtils.getStringKeyForValue(activity, "fendatro_account");
                String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
                int status = 0;
                // The verification mode comes from BaseInfo.initialation; if that has not been
                // loaded, nothing happens.
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                status = infoBean.getCheck_login_virtual();
                int type = infoBean.getVirtual_check_type();
                // status 1 with type 1 and a URL opens web verification and sends its ticket
                // fields. status 1 with type 2 uses a code check. status 0 logs in directly with
                // loginWay. Any other combination, such as status 1 with type 1 and an empty URL,
                // does nothing. Both verified paths use "LOGIN_BY_ACCOUNT".
                if (status == 1 && type == 1 && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
                    VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), new VerifyWebDialog.ITicketDataResult() {
                        @Override
                        public void onTicketData(TicketData ticketData) {
                            loginInternal(activity, name, psd, ticketData.getCsession_id(), ticketData.getSig(), ticketData.getToken(), "LOGIN_BY_ACCOUNT");
                        }
                    });
                    verifyWebDialog.show(activity.getFragmentManager(), "verifyDialog");
                    // Made non-cancelable, so back or an outside touch cannot close it without a
                    // ticket.
                    verifyWebDialog.setCancelable(false);
                } else if (status == 1 && type == 2) {
                    new VerificationCodeManager(activity, new VerifyAfterListern() {
                        @Override
                        public void verificationFailed() {

                        }

                        @Override
                        public void verifySuccessfully() {
                            loginInternal(activity, name, psd, "LOGIN_BY_ACCOUNT");
                        }
                    }).initLoad();
                } else if (status == 0) {
                    loginInternal(activity, name, psd, loginWay);
                }
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                SPUtils.put(activity, "isautologin", false);
                if (!CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                    diapatch(activity, channelId);
                }
            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }

    /**
     * Turns a third-party OAuth result into an "extAuth" request and then an account login with
     * the returned credentials. context is cast to Activity on success.
     */
    public void ThirdLogin(Context context, OauthResp oauthResp) {
        String extension = "";
        // Type 259 sends kid and mac_key from openId and accessToken. Type 260 sends the access
        // token as code. Every other type sends the WeChat response code, so a 260 token "abc"
        // gives {"code":"abc"}.
        if (oauthResp.getLoginType() == 259) {
            extension = "{\"kid\":\"" + oauthResp.getOpenId() + "\",\"mac_key\":\"" + oauthResp.getAccessToken() + "\"}";
        } else if (oauthResp.getLoginType() == 260) {
            extension = "{\"code\":\"" + oauthResp.getAccessToken() + "\"}";
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", oauthResp.getWxRespCode());
                extension = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Maps login types to the server's loginType names. A type not in the map sends a null
        // loginType.
        HashMap<Integer, String> loginTypeMap = new HashMap<Integer, String>() {
            {
                put(OauthCheckUtil.LOGIN_TYPE_WX, "wx");
                put(OauthCheckUtil.LOGIN_TYPE_QQ, "qq");
                put(259, "taptap");
                put(260, "douyin");
            }
        };
        Log.i("loginType = " + loginTypeMap.get(oauthResp.getLoginType()));
        HttpUtils.getInstance().postBASE_URL().
                addDo("extAuth")
                .addParams("loginType", loginTypeMap.get(oauthResp.getLoginType()))
                .addParams("extension", extension)
                .build()
                .execute(new CallBackAdapter<WxLogin>(WxLogin.class) {

                    @Override
                    protected void onNext(WxLogin wxLogin) {
                        WxLogin.InfoDTO info = wxLogin.getInfo();
                        String loginWay = "";
                        // A WeChat result gives "LOGIN_BY_WECHAT", 259 gives "LOGIN_BY_TABTAB" and
                        // 260 gives "LOGIN_BY_DOUYIN". Any other type, QQ included, passes an
                        // empty login way.
                        if (oauthResp.getLoginType() == OauthCheckUtil.LOGIN_TYPE_WX) {
                            loginWay = "LOGIN_BY_WECHAT";
                        } else if (oauthResp.getLoginType() == 259) {
                            loginWay = "LOGIN_BY_TABTAB";
                        } else if (oauthResp.getLoginType() == 260) {
                            loginWay = "LOGIN_BY_DOUYIN";
                        }
                        loginInternal((Activity) context, info.getUname(), info.getP(), loginWay);
                    }

                    @Override
                    protected void onErrorAfterToast(int errorCode, String errorMsg, String errorData) {
                        // On failure the auto-login flags are cleared, as in loginInternal.
                        SPUtils.put(context, "TENCENT_AUTO_LOGIN", false);
                        SPUtils.put(context, "TABTAB_AUTO_LOGIN", false);
                        SPUtils.put(context, "DOUYIN_AUTO_LOGIN", false);
                    }
                });
    }

    /**
     * Picks the first login entry point by the metadata configured: one-click ids first, then
     * WeChat, then TabTab, then DouYin, then saved auto-login. With none of these, it falls back
     * to LoginDialog.
     */
    public void diapatch(Activity activity, String channelId) {

        // The float view is torn down before the activity check, so it is removed even when the
        // method returns early.
        FloatView.getInstance().onDestroyFloatView();

        if (activity == null || activity.isFinishing()) {
            Log.i("activity is null or isFinishing");
            return;
        }

        String appId = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_ONEKEY_APPID");
        String jiyanAppIdMobile = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_JIYAN_YIDONG_ONEKEY_APPID");
        String jiyanAppIdTelecom = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_JIYAN_LIANTONG_ONEKEY_APPID");
        String jiyanAppIdUnicom = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_JIYAN_DIANXIN_ONEKEY_APPID");

        // Any one of the four one-click ids being non-empty selects this branch.
        if (!TextUtils.isEmpty(appId) || !TextUtils.isEmpty(jiyanAppIdMobile) || !TextUtils.isEmpty(jiyanAppIdTelecom) || !TextUtils.isEmpty(jiyanAppIdUnicom)) {

            String loginWay = (String) SPUtils.get(activity, "login_way", "");
            // One-click is tried only when PhoneCheckUtil reports it is initialised and no login
            // way has been saved yet. Without loaded initialation data, nothing opens.
            if (PhoneCheckUtil.getInstance().checkInit() && TextUtils.isEmpty(loginWay)) {
                if (BaseInfo.initialation == null || BaseInfo.initialation.getInfo() == null) {
                    return;
                }
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                // Only FENDATRO_ONEKEY_APPID or the mobile id opens a one-click flow. With only the
                // other two ids set, nothing opens.
                if (infoBean.getCan_one_click_login() == 1) {
                    if (!TextUtils.isEmpty(appId)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("isOpenLoginDialog", "true");
                        openLoginDialog(activity, "com.fendatro.sdk.login.OneKeyLoginDialog", "onekeylogindialog", map);
                    } else if (!TextUtils.isEmpty(jiyanAppIdMobile)) {
                        PhoneCheckUtil.getInstance().login(activity);
                    }

                } else {
                    // The server has not enabled one-click login, so the plain dialog opens
                    // without arguments.
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", null);
                }
            } else {
                Map<String, String> map = new HashMap<>();
                // With an empty account cache the register page is shown; otherwise the fast-login
                // page.
                if (LoginInfoUtils.accountInCacheIsEmpty()) {
                    map.put("type", PAGE_REGISTER);
                } else {
                    map.put("type", PAGE_FAST);
                }
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
            }
        } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID"))) {
            // A stored TENCENT_AUTO_LOGIN flag starts the WeChat login directly; otherwise the
            // user picks a method.
            if ((Boolean) SPUtils.get(activity, "TENCENT_AUTO_LOGIN", false)) {
                OauthCheckUtil.getInstance().login(activity);
            } else {
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
            }

        } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_TABTAB_CLIENT_ID"))) {
            if ((Boolean) SPUtils.get(activity, "TABTAB_AUTO_LOGIN", false)) {
                TabTabCheckUtil.getInstance().login(activity);
            } else {
                // TabTab without auto-login falls back to the account page when the cache is empty
                // and the fast page otherwise.
                if (LoginInfoUtils.accountInCacheIsEmpty()) {
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", new HashMap<String, String>() {{
                        put("type", PAGE_LOGIN_ACCOUNT);
                    }});
                } else {
                    openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", new HashMap<String, String>() {{
                        put("type", PAGE_FAST);
                    }});
                }
            }
        } else if (!TextUtils.isEmpty(CommonUtils.getStringFromMateData(activity, "FENDATRO_DOUYIN_CLIENT_KEY"))) {
            // Same pattern as WeChat, using DOUYIN_AUTO_LOGIN.
            if ((Boolean) SPUtils.get(activity, "DOUYIN_AUTO_LOGIN", false)) {
                DouYinLoginCheckUtil.getInstance().login(activity);
            } else {
                openLoginDialog(activity, "com.fendatro.sdk.login.LoginSelectDialog", "LoginSelectDialog", null);
            }
        } else if ((Boolean) SPUtils.get(activity, "isautologin", false)) {
            // loginInternal checks the saved name, password and cache again before logging in
            // automatically.
            loginInternal(activity, channelId, "LOGIN_BY_ACCOUNT");
        } else {
            Map<String, String> map = new HashMap<>();
            // A cached account opens the fast page; an empty cache opens phone login.
            if (!LoginInfoUtils.accountInCacheIsEmpty()) {
                map.put("type", PAGE_FAST);
            } else {
                map.put("type", PAGE_LOGIN_PHONE);
            }
            openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
        }
    }

    /**
     * An existing fragment with the tag is reused, and map is applied only to a newly created one.
     * If creating the class by reflection fails, the error is logged and no dialog is shown.
     */
    public void openLoginDialog(Activity activity, String className, String tag, Map<String, String> map) {
        Log.i("openLoginDialog , className = " + className + ", tag = " + tag);
        DialogFragment dialogFragment = null;
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            dialogFragment = (DialogFragment) fragment;
        } else {
            try {
                dialogFragment = (DialogFragment) Class.forName(className).newInstance();
                if (map != null && !map.entrySet().isEmpty()) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : set) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                    dialogFragment.setArguments(bundle);
                }
            } catch (Exception e) {
                Log.i(e.getMessage() + "\n此为反射一键登录控件,反射失败属于逻辑业务,无需关注");
            }
        }

        // The add is skipped when the dialog is already added, visible or being removed, so
        // repeated calls do not stack duplicates.
        if (dialogFragment != null && !dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            // From API 24 the add commits at once. Older versions commit and then execute pending
            // transactions, so a findFragmentByTag right after sees the dialog in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().add(dialogFragment, tag).commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

}
