/*
 * Inflates a phone-number login form and runs a two-step sign-in. The code button posts the typed
 * phone number; a successful reply is kept in mGetVerificationCodeResult and starts the button's
 * countdown. The login button then checks the agreement box and that stored reply before posting
 * the typed code with the shared session id from BaseInfo. A successful login is stored in
 * BaseInfo and handed to LoginControl, and agreement links open in CommonWebActivity. The hosting
 * context must be an Activity.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private AgreementTextView agreementTextView;
    private View mView;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private Activity mActivity;

    /**
     * Set only by a successful code request and never cleared here, so once one code has been
     * fetched, every later login attempt passes the null check.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;
    private CheckBox fendatro_cb_accept_agreement;

    public LoginByPhoneNunView(Context context) {
        super(context);
        // The cast throws ClassCastException if this view is built with a non-Activity context;
        // mActivity is needed for the progress dialogs and toasts.
        mActivity = (Activity) context;
        // The layout id is resolved by name through RUtils; because this view is passed as root,
        // the layout is attached to it and the returned view is this view, so initView searches
        // its children.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        initView();
    }

    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        initView();
    }

    private void clickAgreement(String link) {
        // A null or empty link does nothing, so a missing link in the init data opens no page.
        if (!TextUtils.isEmpty(link)) {
            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", link));
        }
    }

    /**
     * 手机号登录
     */
    private void doPhoneLogin() {
        // The consent check runs before the code check, so no request is sent without consent even
        // when a code was already fetched.
        if (!fendatro_cb_accept_agreement.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            return;
        }
        // The phone number is not sent again; the request carries only the typed code and
        // BaseInfo.tempPhpsessid.
        if (mGetVerificationCodeResult != null) {
            LogReportUtils.getDefault().onReportInterval("90");
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", BaseInfo.tempPhpsessid)
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // The reply is stored globally before LoginControl runs, and the cast
                            // of BaseInfo.gContext to Activity, rather than mActivity, decides
                            // which screen hosts the next step.
                            BaseInfo.loginReturn = loginReturn;
                            RegisterConstant.register_way = "mobile";
                            LoginControl.getInstance().startFloatAndSaveAccount((Activity) BaseInfo.gContext,
                                    loginReturn, loginReturn.getInfo().getP(), true, "1", "LOGIN_BY_PHONE_CODE");
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // A reply parsed as an error object is passed with its info to
                            // AuthenticationNoticeDialogn.openFCM instead of completing the login.
                            AuthenticationNoticeDialogn.openFCM(mActivity, loginReturn, loginReturn.getInfo());
                        }

                        @Override
                        public void onErrorData(int code, String msg, String url, String data) {
                            // Raw failures are only reported here; this override shows no message
                            // of its own.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, url, data);
                        }

                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The phone field is posted as typed with no local check, so an empty field still sends a
        // request.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                        // The result is saved before the timer starts. With no error override
                        // here, a failed request starts no countdown and leaves any earlier result
                        // in place.
                        mGetVerificationCodeResult = getVerificationCodeResult;
                        //开始倒计时
                        mBtn_GetVerificationCode.startTimer();
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }

                });
    }

    private void initView() {
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));
        fendatro_cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));


        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);

        //设置协议
        agreementTextView = mView.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));

        agreementTextView.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Both agreement handlers do nothing until init data with info has been loaded
                // into BaseInfo.
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean info = BaseInfo.initialation.getInfo();

                    clickAgreement(info.getOnly_agreement());
                }
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean info = BaseInfo.initialation.getInfo();

                    clickAgreement(info.getOnly_privacy());
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference, so only the two views registered in initView trigger
        // an action.
        if (view == mBtn_GetVerificationCode) {
            LogReportUtils.getDefault().onReportInterval("80");
            getVerificationCode();
        } else if (view == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }
    }
}
