/*
 * Shows a pop-up at the top of the game window that counts down three seconds and then calls
 * timeOutLogin on the callback, unless the player presses the added switch-account button first,
 * which cancels the countdown and calls swiAccount. Either path dismisses the pop-up before the
 * callback runs. The callback must be set with setswiAccountCallBack before the countdown ends, or
 * the outcome is dropped.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.utils.RUtils;

/**
 * 自动登录提示：3秒后登录上次的账号，期间可点击切换账号
 */
public class SwiAccountLoadingPop extends PopupWindow {
    private Activity mActivity;
    private TextView mText;
    private SwiAccountCallBack mCallBack;
    private CountDownTimer mTimer;

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        mActivity = activity;
        // The layout and text view are looked up by resource name through RUtils.
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        mText = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        Button swiButton = new Button(activity);
        swiButton.setText("切换账号");
        swiButton.setTextColor(Color.WHITE);
        swiButton.setBackgroundColor(Color.parseColor("#3F7FBF"));
        ((ViewGroup) view).addView(swiButton);
        swiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops onFinish from also logging in with the previous account after
                // the player chose to switch.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                dismiss();
                if (mCallBack != null) {
                    mCallBack.swiAccount();
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setswiAccountCallBack(SwiAccountCallBack callBack) {
        mCallBack = callBack;
    }

    public void showPop() {
        final String name = RUtils.getStringKeyForValue(mActivity, "fendatro_account");
        mText.setText("亲爱的" + name + "，3秒后自动登录");
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // Three seconds in total, with one tick per second to refresh the text.
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2950 ms left shows 3 and 1950 ms shows 2, so the
                // count never shows 0 while still running.
                mText.setText("亲爱的" + name + "，" + ((millisUntilFinished + 999) / 1000) + "秒后自动登录");
            }

            @Override
            public void onFinish() {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.timeOutLogin();
                }
            }
        };
        mTimer.start();
    }
}
