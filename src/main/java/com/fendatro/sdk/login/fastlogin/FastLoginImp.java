/*
 * Runs a one-tap login chain over HTTP. With a cached last account it logs in directly; otherwise
 * it asks the server for a generated name and password, registers them, then logs in with them.
 * Each step starts the next only from its onNext callback, so the requests run strictly in
 * sequence, and the error callbacks of the get-user, register and login steps end the chain with
 * SDK.loginFailResult. A successful login stores BaseInfo.loginReturn, saves the account, hands
 * the result to the game, starts the float view, fetches per-user config into BaseInfo statics and
 * shows a welcome toast. After a fresh registration, all of this waits until RegisterQuickDialog
 * is closed.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.List;

/**
 * 快速登录实现类
 */
public class FastLoginImp {


    /**
     * Cached credentials go straight to login with isRegisterLogin false, so no registration
     * dialog is shown. With no cached credentials, a new account is requested instead.
     */
    public void login(Activity activity) {
        LoginInfo loginInfoWithLast = new FastLoginAccountUtils().getLoginInfo();//获取最后登录的账号和密码
        if (loginInfoWithLast != null) {
            loginInternal(activity, loginInfoWithLast.getU(), loginInfoWithLast.getP(), false);
        } else {
            getNewAccountAndRegister(activity); //注册新账号
        }
    }

    /**
     * Copies the activity fields of the config into BaseInfo statics, then replaces the internal
     * IMEI list and starts the image download. Status and sdk_show_type arrive as strings and are
     * parsed: "1" becomes 1, while a non-numeric string makes parseInt throw after activity_status
     * has already been written. This request has no error override.
     */
    private void getInitConfig(final Activity activity, final String name) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", name)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                        BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                        BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                        BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                        BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();
                        addInternalImei(loginIntConfig);

                        HBManager hbManager = new HBManager();
                        hbManager.downloadImg();

                    }
                });
    }

    /**
     * Replaces the list rather than appending to it: after two config responses the shared list
     * holds only the second response's entries. The size check only skips clear() when the list is
     * already empty.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0) {
            internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }

    /**
     * First step for a new user. The server returns a generated name and password, which are
     * passed unchanged to registration.
     */
    private void getNewAccountAndRegister(final Activity activity) {
        //请求新的账号上报
        LogReportUtils.getDefault().onReportInterval("50");
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onErrorAfterToast(int code, String msg, String info) {
                        SDK.getInstance().loginFailResult();
                    }

                    @Override
                    protected void onNext(FastRegResult fastRegResult) {
                        retisterInternal(activity, fastRegResult.getInfo().getUname(), fastRegResult.getInfo().getPwd());
                    }
                });
    }

    private void retisterInternal(final Activity activity, final String name, final String pwd) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("reg")
                .addParams("uname", name)
                .addParams("pwd", pwd)
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    // A failed registration stops the chain and is reported to the game as a
                    // failed login.
                    @Override
                    protected void onErrorAfterToast(int code, String msg, String info) {
                        SDK.getInstance().loginFailResult();
                    }

                    @Override
                    protected void onNext(RegSucResult regSucResult) {
                        //需要自动登录 保存密码
                        SPUtils.put(activity, "isautologin", true);
                        SPUtils.put(activity, "savepsd", true);
                        loginInternal(activity, name, pwd, true);//注册成功后自动登录
                    }
                });
    }

    private void loginInternal(final Activity activity, final String name, final String pwd, final boolean isRegisterLogin) {
        int type;
        // A password of exactly 32 characters is sent with type 2 and any other length with type
        // 1. For example, a 10-character password sends type=1.
        if (pwd.length() == 32) {
            type = 2;
        } else {
            type = 1;
        }
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", name)
                .addParams("pwd", pwd)
                .addParams("type", type + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    // Every failed login, a server error or a network error, is reported to the
                    // game.
                    @Override
                    protected void onErrorAfterToast(int code, String msg, String info) {
                        SDK.getInstance().loginFailResult();
                    }

                    @Override
                    protected void onNext(final LoginReturn loginReturn) {
                        // A success response without an info body only shows a toast;
                        // loginFailResult is not called on this path.
                        if (loginReturn.getInfo() != null) {
                            BaseInfo.loginReturn = loginReturn;
                            // After a fresh registration, the account save and the hand-off to the
                            // game wait for the user to close RegisterQuickDialog, which is given
                            // the new name and password.
                            if (isRegisterLogin) {
                                RegisterQuickDialog.startDialog(activity, name, pwd, new CloseCallback() {
                                    @Override
                                    public void onClosed() {
                                        startFloatAndSaveAccount(activity, loginReturn, name, pwd);
                                    }
                                });
                            } else {
                                startFloatAndSaveAccount(activity, loginReturn, name, pwd);
                            }
                        } else {
                            ToastUtils.toastShow(activity, "登录失败");
                        }

                    }

                    // A response that carries a failure body opens the notice dialog with that
                    // body and its info. The failed login itself is reported in onErrorAfterToast.
                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // A response carrying a failure body opens the notice dialog; the failed
                        // login is reported in onErrorAfterToast.
                        AuthenticationNoticeDialogn.openFCM(activity, loginReturn, loginReturn.getInfo());
                    }
                });

    }

    /**
     * Credentials are cached before SDK.loginResult reports to the game. The float view, the
     * asynchronous config request and the toast follow in that order.
     */
    private void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String name, String pwd) {
        //保存账号并返回游戏
        FastLoginAccountUtils fastLoginAccountUtils = new FastLoginAccountUtils();
        fastLoginAccountUtils.saveLoginStrToCache(name, pwd);
        SDK.getInstance().loginResult(activity, loginReturn, "LOGIN_BY_ACCOUNT");
        // 启动浮标
        FloatView.getInstance().startFloatView(activity);
        //获取登录配置
        getInitConfig(activity, name);
        //欢迎提示
        showWelComeToast(activity,name);
    }

    /**
     * Builds a custom-view toast so it can sit at the top of the screen, with the account name
     * placed inside the greeting text.
     */
    private void showWelComeToast(Activity activity,String name) {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView textView = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        textView.setText("亲爱的" + name + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
    }

}
