/*
 * Phone-binding form in which the get-code button and the submit button share one click handler,
 * and that handler first requires a non-empty phone for either button. Get-code goes through
 * sendPhoneCode, which ForgetPsdDialog also calls. Submit posts bind_phone with the phone and the
 * code. On success the bind flag is set to 1 on both the SDK user and the cached login info, where
 * UserCenterDialog reads it; the dialog then closes and the optional listener receives the phone.
 * A failure passes the server message to the listener and leaves the dialog open.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 绑定手机：手机号 + 验证码
 */
public class BindingPhoneDialog extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;
    private EditText mPhone;
    private EditText mCode;
    private CountDownTimerButton mGetCode;
    private Button mSubmit;
    /**
     * Set from outside rather than through the arguments, so a dialog recreated by the system has
     * no listener; every use checks for null.
     */
    private BindPhoneListener mListener;

    public void setBindPhoneListener(BindPhoneListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held so the asynchronous callbacks can show toasts and progress dialogs against the
        // activity.
        mActivity = getActivity();
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_binding_phone"), container, false);
        mPhone = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_bind_phone"));
        mCode = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_bind_code"));
        mGetCode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_getcode"));
        mSubmit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_submit"));
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the code knows which button was hit, so an empty or all-space
        // phone blocks both getting a code and submitting.
        final String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mActivity, "请输入手机号");
            return;
        }
        if (v == mGetCode) {
            sendPhoneCode(mActivity, phone, mGetCode);
        } else if (v == mSubmit) {
            String code = mCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(mActivity, "请输入验证码");
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("bind_phone")
                    .addParams("phone", phone)
                    .addParams("code", code)
                    .isShowprogressDia(mActivity, true, "正在绑定")
                    .build()
                    .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            // Both copies of the flag are updated, each only if it is present, so
                            // a later read of either one sees the phone as bound.
                            if (SDK.getInstance().getUser() != null) {
                                SDK.getInstance().getUser().setBindPhone(1);
                            }
                            if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() != null) {
                                BaseInfo.loginReturn.getInfo().setBindPhone(1);
                            }
                            ToastUtils.toastShow(mActivity, "绑定成功");
                            // Closed before the listener runs. State loss is allowed because the
                            // response can arrive after the activity has saved its state.
                            dismissAllowingStateLoss();
                            if (mListener != null) {
                                mListener.onBindSuccess(phone);
                            }
                        }

                        @Override
                        protected void onErrorAfterToast(int code, String msg, String url) {
                            if (mListener != null) {
                                mListener.onBindFail(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server to send a code to the phone (binding and password reset use the same request);
     * the button counts down once it is sent.
     */
    static void sendPhoneCode(final Activity activity, String phone, final CountDownTimerButton button) {
        // The countdown starts only in onNext, so a failed send leaves the button without a
        // countdown.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_phone_code")
                .addParams("phone", phone)
                .isShowprogressDia(activity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        button.startTimer();
                        ToastUtils.toastShow(activity, "发送验证码成功");
                    }
                });
    }

    /**
     * Implemented by callers such as UserCenterDialog; onBindFail receives the message from the
     * failed response.
     */
    public interface BindPhoneListener {
        void onBindSuccess(String phone);

        void onBindFail(String msg);
    }
}
