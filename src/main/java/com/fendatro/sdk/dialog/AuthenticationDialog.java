/*
 * Collects a real name and an ID number, posts them under the "setFcm" action for the logged-in
 * user, and on a response that carries info marks the stored login info as verified and notifies
 * both the listener and the host callback. Two flags, logoutAfterClose and canClose, make the
 * dialog forced. They are read from the arguments in initView, can be switched while the dialog is
 * open through setForce/setUnForce (which AuthenticationNoticeDialogn calls), and are reset in
 * onDismiss. The static isShowing lets AuthenticationNoticeDialogn suppress itself or retune this
 * dialog while it is up. A server reply with ret 100002 hands control back to that notice dialog.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_submit;
    /**
     * Name field; when it is empty, its own hint is shown as the toast and submit stops.
     */
    private CustomEditText fendatro_et_authentication;
    /**
     * ID number field; it is checked after the name field and sent trimmed as "idcard".
     */
    private CustomEditText fendatro_et_input_id;
    private TextView fendatro_txt_authentication_content;
    // 实名认证回调
    private AuthenticationListener authenticationListener;
    //关闭按钮的操作是 退出账户
    private boolean logoutAfterClose = false;
    //可否关闭
    private boolean canClose = true;

    //实名认证对话框是否正在显示
    public static boolean isShowing = false;

    /**
     * Returned as a resource name string, not an R id.
     */
    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        // The defaults are restored first, so with no arguments the dialog is non-forced; a
        // missing "canClose" key also reads as true and a missing "logoutAfterClose" reads as
        // false.
        logoutAfterClose = false;
        canClose = true;
        isShowing = true;
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose", true);
            // When forced, the back key and outside touches cannot dismiss the dialog, so the
            // close icon is the only exit.
            setCancelable(canClose);
        }
        Log.i("logoutAfterClose is " + logoutAfterClose);
        fendatro_iv_close_dia = (ImageView) view
                .findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_et_authentication = (CustomEditText) view
                .findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));
        fendatro_et_input_id = (CustomEditText) view
                .findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));

        fendatro_btn_submit = (Button) view
                .findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) view
                .findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));

        // A manifest metadata switch replaces the tip text with a different string resource.
        if (CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_BANSHUBAO")) {
            fendatro_txt_authentication_content.setText(getActivity().getString(RUtils.addRInfo("string", "fendatro_authenticateion_tips_banshu")));
        }


        onInflateFinishReport(view, "350");

    }

    /**
     * Has a side effect: in non-forced mode it dismisses the dialog and returns false. In forced
     * mode it returns true and leaves the dialog open. For example, after setForce() it returns
     * true.
     */
    public boolean isForce() {
        //当不是强制实名
        if (!logoutAfterClose && canClose) {
            dismiss();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否为强制实名(关闭即注销或不可关闭时为true)
     */
    public boolean check() {
        return logoutAfterClose || !canClose;
    }


    @Override
    public void onClick(View v) {
        // In forced mode (check()) the close icon only logs out through logout(), which first shows
        // a warning. Otherwise onFail is reported and the dialog closes.
        if (v == fendatro_iv_close_dia) {
            if (check()) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }

        } else if (v == fendatro_btn_submit) {
            if (TextUtils.isEmpty(fendatro_et_authentication.getText())) {
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(fendatro_et_input_id.getText())) {
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Without a user that has a username, submit silently does nothing: no toast and no
            // request.
            if (SDK.getInstance().getUser() == null || TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
                return;
            }
            LogReportUtils.getDefault().onReportInterval("360");

            // Sends uname, idcard and truename under the action "setFcm", with a progress dialog
            // on mContext.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true)
                    .addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim())

                    .build()
                    .execute(new CallBackAdapter<FcmData>(FcmData.class) {


                                 @Override
                                 protected void onNext(FcmData fcmData) {
                                     // A response with null info is ignored, so the dialog stays
                                     // open and no callback fires.
                                     if (fcmData != null && fcmData.getInfo() != null) {
                                         // BaseInfo.loginReturn and its info are dereferenced
                                         // without a check, so they must already be set. fcm
                                         // becomes 1 and adult is copied from the server reply.
                                         BaseInfo.loginReturn.getInfo().setFcm(1);
                                         BaseInfo.loginReturn.getInfo().setAdult(fcmData.getInfo().getAdult());

                                         Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                         if (authenticationListener != null) {
                                             authenticationListener.onSuccess(fcmData.getInfo());
                                         }
                                         // Dismissed before the host callback; onDismiss then
                                         // clears the flags and isShowing.
                                         dismissAllowingStateLoss();
                                         boolean isUseAuthenticationCallBack = CommonUtils
                                                 .getBooleanFromMateData(SDK.getInstance().application, "FENDATRO_USE_AUTHENTICATION_CALLBACK", false
                                                 );
                                         int cpLoginCallbackType = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                                         // When the metadata switch is off (its default is false),
                                         // the host always gets onAuthentication. When it is on,
                                         // the host gets it only if cp_login_callback_type is 2.
                                         // For example, with the switch on and type 1, only a log
                                         // line is written. Each path that calls the host sends
                                         // the "last step" mark first.
                                         if (isUseAuthenticationCallBack) {
                                             if (cpLoginCallbackType == 2) {
                                                 lastStepBeforeCallbackUpLoad();
                                                 ConnectSDK.getSDKCallBack().onAuthentication(SDK.getInstance().getUser());
                                             } else {
                                                 Log.i("callback switcher is enable, but not allow callback from authentication");
                                             }
                                         } else {
                                             lastStepBeforeCallbackUpLoad();
                                             ConnectSDK.getSDKCallBack().onAuthentication(SDK.getInstance().getUser());
                                         }

                                     }
                                 }

                                 @Override
                                 protected void onErrorJavaBean(FcmData fcmData) {
                                     // Only ret 100002 is handled. isShowing is cleared here
                                     // rather than left to onDismiss, because
                                     // AuthenticationNoticeDialogn.show returns early while
                                     // AuthenticationDialog.isShowing is true. The notice is then
                                     // built from this response.
                                     if (fcmData.getRet() == 100002) {
                                         dismissAllowingStateLoss();
                                         isShowing = false;
                                         AuthenticationNoticeDialogn.openFCM(getActivity(), fcmData, fcmData.getInfo());
                                     }
                                 }
                             }

                    );
        }
    }

    /**
     * Acts only when IsFastClickUtils.isFastClick(2000) reports true; otherwise it shows a warning
     * toast and returns. Acting means: turn off auto-login, report onFail, close this dialog and
     * the account and user center dialogs, then report result code 8.
     */
    private void logout() {
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        } else {
            SPUtils.put(BaseInfo.gContext, "isautologin", false);
            logoutAfterClose = false;
            if (authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismissAllowingStateLoss();
            // Looks up dialogs by tag through the SDK activity's fragment manager; the casts rely
            // on those tags holding those types.
            Fragment accountDialog = SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("accountDialog");
            if (accountDialog != null) {
                ((AccountDialog) accountDialog).dismissAllowingStateLoss();
            }
            Fragment userCenterDialog = SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("userCenterDialog");
            if (userCenterDialog != null) {
                ((UserCenterDialog) userCenterDialog).dismissAllowingStateLoss();
            }
            SDK.getInstance().onResult(8, "logout success");
        }
    }

    /**
     * SDK回调至CP之前,发送执行标记
     */
    private void lastStepBeforeCallbackUpLoad() {
        // Fire-and-forget post to the error-log URL with step "last". Both callbacks are empty, so
        // success and failure are both ignored, and the host callback does not wait for it.
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg, String url) {

                    }

                    @Override
                    protected void onNext(BaseData data) {

                    }
                });
    }

    /**
     * Runs on every dismissal path, so the flags return to non-forced and the notice dialog may
     * show again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        logoutAfterClose = false;
        canClose = true;
        isShowing = false;
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * onFail fires from the close icon or from logout; onSuccess receives the info block of the
     * server reply.
     */
    public interface AuthenticationListener {
        void onFail();

        void onSuccess(FcmData.InfoBean fcmData);
    }


    /**
     * Only the flags change; setCancelable is not called, so the back-key behaviour stays as
     * initView set it.
     */
    public void setForce() {
        logoutAfterClose = true;
        canClose = false;
    }

    /**
     * Reverts to the non-forced close behaviour that onClick uses.
     */
    public void setUnForce() {
        logoutAfterClose = false;
        canClose = true;
    }
}
