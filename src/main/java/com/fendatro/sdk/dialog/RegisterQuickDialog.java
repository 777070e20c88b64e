/*
 * Shows the new account name and password from its arguments. Back and outside taps do not close
 * it, so the confirm button is the way out, and onDismiss then runs the caller's CloseCallback.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.utils.RUtils;

/**
 * Shows a newly registered account name and password; the callback runs once when it closes.
 */
public class RegisterQuickDialog extends BaseDialogFragment {
    private CloseCallback mCloseCallback;

    public static void startDialog(Activity activity, String uname, String password, CloseCallback closeCallback) {
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        Bundle bundle = new Bundle();
        bundle.putString("uname", uname);
        bundle.putString("password", password);
        dialog.setArguments(bundle);
        // Assigned as a field rather than put in the arguments, so a dialog recreated by the
        // system still shows the texts but has no callback.
        dialog.mCloseCallback = closeCallback;
        dialog.show(activity.getFragmentManager(), "registerQuickDialog");
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        // Set here, after onCreate, so that back and outside taps never close the dialog.
        setCancelable(false);
        TextView account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_account"));
        TextView password = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_password"));
        // Without arguments, the two labels keep their layout text.
        if (getArguments() != null) {
            account.setText("账号：" + getArguments().getString("uname"));
            password.setText("密码：" + getArguments().getString("password"));
        }
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_register_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCloseCallback != null) {
            // Cleared before it is called, so a repeated onDismiss cannot run it twice.
            CloseCallback callback = mCloseCallback;
            mCloseCallback = null;
            callback.onClosed();
        }
    }
}
