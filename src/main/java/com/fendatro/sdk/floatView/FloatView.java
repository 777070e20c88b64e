/*
 * Keeps one floating button over an activity's window; tapping it opens the account center.
 * startFloatView replaces any earlier button, adds the new one to the decor view and sets its
 * visibility from BaseInfo.isShowFloatView. The show, hide and lifecycle methods then only change
 * that visibility, and onDestroyFloatView detaches the button and forgets it.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fendatro.sdk.API;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * 悬浮按钮：登录后放在游戏界面（Activity 的 DecorView）左侧，点击打开用户中心
 */
public class FloatView {
    private static FloatView mInstance;
    /**
     * Null until startFloatView runs and again after onDestroyFloatView; while null, show and hide
     * do nothing.
     */
    private Button mButton;

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    public void startFloatView(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing the previous button first means repeated calls never stack two buttons on
        // screen.
        onDestroyFloatView();
        mButton = new Button(activity);
        mButton.setText("账号");
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(Color.parseColor("#FF8A00"));
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().accountCenter(activity);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        ((FrameLayout) activity.getWindow().getDecorView()).addView(mButton, params);
        resumePop();
    }

    public void showFloatView() {
        if (mButton != null) {
            mButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView() {
        if (mButton != null) {
            mButton.setVisibility(View.GONE);
        }
    }

    /**
     * 回到前台时按 BaseInfo.isShowFloatView 显示或隐藏
     */
    public void resumePop() {
        if (BaseInfo.isShowFloatView) {
            showFloatView();
        } else {
            hideFloatView();
        }
    }

    /**
     * 进入后台时隐藏
     */
    public void ondismiss() {
        hideFloatView();
    }

    public void onDestroyFloatView() {
        if (mButton != null && mButton.getParent() != null) {
            ((ViewGroup) mButton.getParent()).removeView(mButton);
        }
        mButton = null;
    }
}
