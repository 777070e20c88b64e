/*
 * Account summary built from two sources: the name and ID come from SDK.getInstance().getUser(),
 * and the phone and real-name flags come from BaseInfo.loginReturn, all read in showUser. Binding
 * a phone and real-name authentication each open a further flow whose success callback calls
 * showUser again, but only while this dialog is still added. Switching account closes the dialog
 * and hands logout to ConnectSDK.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 用户中心：显示当前账号，可绑定手机、实名认证、切换账号
 */
public class UserCenterDialog extends DialogFragment implements View.OnClickListener {
    private Activity mActivity;
    private TextView mName;
    private TextView mUid;
    private TextView mPhone;
    private TextView mRealName;
    private View mBindPhone;
    private View mAuthentication;
    private View mSwitchAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_user_center"), container, false);
        mName = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_uc_name"));
        mUid = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_uc_uid"));
        mPhone = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_uc_phone"));
        mRealName = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_uc_realname"));
        mBindPhone = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_uc_bindphone"));
        mAuthentication = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_uc_realname"));
        mSwitchAccount = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_uc_switch"));
        mBindPhone.setOnClickListener(this);
        mAuthentication.setOnClickListener(this);
        mSwitchAccount.setOnClickListener(this);
        showUser();
        return view;
    }

    /**
     * Null-safe path to the login info. A null result means no login response is held, and callers
     * then treat the account as unbound and unverified or refuse the action.
     */
    private LoginReturn.LoginReturnInfo getInfo() {
        return BaseInfo.loginReturn == null ? null : BaseInfo.loginReturn.getInfo();
    }

    private void showUser() {
        SDKUser user = SDK.getInstance().getUser();
        LoginReturn.LoginReturnInfo info = getInfo();
        // A missing user shows the labels with empty values instead of failing.
        mName.setText("账号：" + (user == null ? "" : user.getUsername()));
        mUid.setText("用户ID：" + (user == null ? "" : user.getUserID()));
        // Only the value 1 counts as bound; any other value, or missing info, shows the negative
        // text. BindingPhoneDialog sets this flag to 1 on success.
        mPhone.setText("绑定手机：" + (info != null && info.getBindPhone() == 1 ? "已绑定" : "未绑定"));
        mRealName.setText("实名认证：" + (info != null && info.getFcm() == 1 ? "已认证" : "未认证"));
    }

    @Override
    public void onClick(View v) {
        if (v == mBindPhone) {
            LoginReturn.LoginReturnInfo info = getInfo();
            // An account that is already bound gets a toast instead of a second binding form.
            if (info != null && info.getBindPhone() == 1) {
                ToastUtils.toastShow(mActivity, "该账户已绑定手机");
                return;
            }
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.setBindPhoneListener(new BindingPhoneDialog.BindPhoneListener() {
                @Override
                public void onBindSuccess(String phone) {
                    // The user center may have been closed while the binding form was open, so a
                    // detached fragment is not refreshed.
                    if (isAdded()) {
                        showUser();
                    }
                }

                @Override
                public void onBindFail(String msg) {
                }
            });
            bindingPhoneDialog.show(mActivity.getFragmentManager(), "bindingPhoneDialog");
        } else if (v == mAuthentication) {
            // Authentication needs the login info, so without it the user is asked to log in
            // again.
            if (getInfo() == null) {
                ToastUtils.toastShow(mActivity, "请重新登录");
                return;
            }
            API.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess(FcmData.InfoBean fcmData) {
                    if (isAdded()) {
                        showUser();
                    }
                }
            });
        } else if (v == mSwitchAccount) {
            // The dialog closes first, and then logout is handed to ConnectSDK with the activity
            // held in mActivity.
            dismissAllowingStateLoss();
            ConnectSDK.getInstance().sdkLogout(mActivity);
        }
    }
}
