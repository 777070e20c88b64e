/*
 * Shows a modal dialog with a random four-digit number and a numeric input field, and reports
 * through VerifyAfterListern whether the typed text matched. The number is made inside initLoad
 * and lives only in that call's listeners, so each call shows a new code in a new dialog.
 */
package com.fendatro.sdk.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.fendatro.sdk.statistics.util.ToastUtils;

import java.util.Random;

/**
 * 登录前的本地验证码校验：显示一个4位数字，用户输入一致则通过
 */
public class VerificationCodeManager {
    private Activity mActivity;
    private VerifyAfterListern mListern;

    public VerificationCodeManager(Activity activity, VerifyAfterListern listern) {
        mActivity = activity;
        mListern = listern;
    }

    public void initLoad() {
        // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999: always four digits,
        // never a leading zero.
        final String code = String.valueOf(1000 + new Random().nextInt(9000));
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入验证码");
        // Because the dialog is not cancelable, back or an outside tap cannot close it; only the
        // two buttons can, and each one calls the listener.
        new AlertDialog.Builder(mActivity)
                .setTitle("安全验证")
                .setMessage("验证码：" + code)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed before comparing, so " 1234 " passes for code 1234.
                        if (code.equals(input.getText().toString().trim())) {
                            mListern.verifySuccessfully();
                        } else {
                            ToastUtils.toastShow(mActivity, "验证码错误");
                            // A wrong code ends in verificationFailed after the toast. The button
                            // closes the dialog, so a retry needs a new initLoad.
                            mListern.verificationFailed();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListern.verificationFailed();
                    }
                })
                .show();
    }
}
