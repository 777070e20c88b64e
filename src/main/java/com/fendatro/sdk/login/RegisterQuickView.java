/*
 * Builds the quick-registration form inside this LinearLayout and asks the server for a proposed
 * name and password as soon as it is constructed. The two fields are filled when the answer
 * arrives. The agreement links open the configured agreement or privacy page in CommonWebActivity.
 * Pressing register requires the consent box and sends the trimmed field values with do=reg. On
 * the reply it logs in through LoginControl.autoLoginByRegister with those same values, plus the
 * channel id and temporary session id from BaseInfo.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Quick registration: the server proposes a name and password, the player may change them, then
 * registers and is logged in with them.
 */
public class RegisterQuickView extends LinearLayout implements View.OnClickListener {
    /**
     * The hosting activity, used for the progress dialog and for the login after registration.
     */
    private Activity mActivity;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private CheckBox fendatro_cb_accept_agreement;
    private Button mBtn_Register;

    public RegisterQuickView(Activity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        // Passing this view as the root attaches the layout's children directly to it, so the
        // lookups below search the returned root.
        View view = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mET_Account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_register_account"));
        mET_PassWord = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_register_password"));
        fendatro_cb_accept_agreement = (CheckBox) view.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        mBtn_Register = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_register"));
        mBtn_Register.setOnClickListener(this);
        AgreementTextView agreementTextView = (AgreementTextView) view.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        agreementTextView.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // Both links depend on initialation having been loaded; before that, taps do
                // nothing.
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    clickAgreement(BaseInfo.initialation.getInfo().getOnly_agreement());
                }
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                    clickAgreement(BaseInfo.initialation.getInfo().getOnly_privacy());
                }
            }
        });
        // Runs from the constructor, so the request is in flight as soon as the view exists. Text
        // the player types first may be replaced when the reply fills the fields.
        getRegUser();
    }

    private void clickAgreement(String url) {
        // A null or empty URL opens nothing. The context is the activity passed in, so
        // startActivity needs no new-task flag.
        if (!TextUtils.isEmpty(url)) {
            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", url));
        }
    }

    /**
     * 获取服务器生成的账号和密码
     */
    private void getRegUser() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult fastRegResult) {
                        if (fastRegResult.getInfo() != null) {
                            mET_Account.setText(fastRegResult.getInfo().getUname());
                            mET_PassWord.setText(fastRegResult.getInfo().getPwd());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_Register) {
            register();
        }
    }

    private void register() {
        if (!fendatro_cb_accept_agreement.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            return;
        }
        // Final copies are captured so the reply logs in with exactly what was sent, not with
        // whatever the fields hold by then.
        final String name = mET_Account.getText().toString().trim();
        final String pwd = mET_PassWord.getText().toString().trim();
        HttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", name)
                .addParams("pwd", pwd)
                .isShowprogressDia(mActivity, true, "注册中")
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onNext(RegSucResult regSucResult) {
                        LoginControl.getInstance().autoLoginByRegister(mActivity, name, pwd, true,
                                BaseInfo.gChannelId, BaseInfo.tempPhpsessid);
                    }
                });
    }
}
