/*
 * Password-reset form. Get-code needs only the phone and reuses BindingPhoneDialog.sendPhoneCode.
 * Submit needs account, phone, code and new password, each non-empty after trimming, and then
 * posts reset_pwd. Success shows a toast and closes the dialog. A failed request has no handler
 * here, so the dialog stays open with its input intact.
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

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 忘记密码：账号 + 手机验证码重置密码
 */
public class ForgetPsdDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Taken in onCreateView and used by the asynchronous callbacks for toasts and progress
     * dialogs.
     */
    private Activity mActivity;
    private EditText mAccount;
    private EditText mPhone;
    private EditText mCode;
    private EditText mNewPsd;
    private CountDownTimerButton mGetCode;
    private Button mSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_forget_psd"), container, false);
        mAccount = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_account"));
        mPhone = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_phone"));
        mCode = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_code"));
        mNewPsd = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_forget_newpsd"));
        mGetCode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_getcode"));
        mSubmit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_forget_submit"));
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read before branching because both buttons use it; unlike BindingPhoneDialog, each
        // branch does its own empty check.
        final String phone = mPhone.getText().toString().trim();
        if (v == mGetCode) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(mActivity, "请输入手机号");
                return;
            }
            // Sends the same server request as binding, and the countdown on mGetCode starts only
            // after a successful send.
            BindingPhoneDialog.sendPhoneCode(mActivity, phone, mGetCode);
        } else if (v == mSubmit) {
            String account = mAccount.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            // The new password is trimmed as well, so leading or trailing spaces never reach the
            // server and an all-space password counts as empty.
            String psd = mNewPsd.getText().toString().trim();
            // One toast covers any missing field, for example a blank code when the other three
            // are filled.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(psd)) {
                ToastUtils.toastShow(mActivity, "请填写完整信息");
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("reset_pwd")
                    .addParams("uname", account)
                    .addParams("phone", phone)
                    .addParams("code", code)
                    .addParams("pwd", psd)
                    .isShowprogressDia(mActivity, true, "正在重置密码")
                    .build()
                    .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            ToastUtils.toastShow(mActivity, "密码重置成功，请使用新密码登录");
                            // Nothing else is notified; the toast asks the user to log in with the
                            // new password.
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }
}
