/*
 * Stand-in for the Tanwan channel SDK's entry point (a channel's sign-in and billing service),
 * with the members Tsdk calls. It accepts the agreement, reports init 1, makes a user on login
 * (a numeric id kept per install and a fresh token), answers pay with cancel (33) unless a test
 * set another result, and answers logout, exit (confirmed unless a test set a cancel) and account
 * deletion. Every answer comes on the main thread.
 */
package com.tanwan.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.game.sdk.TwSDKAgreementCallBack;
import com.tanwan.game.sdk.TwSDKCallBack;
import com.tanwan.gamesdk.net.model.TwUser;

import java.util.Random;
import java.util.UUID;

public class TwAPI {

    private static final int PAY_CANCEL = 33;

    private static TwAPI mInstance;

    private Activity activity;
    private TwSDKCallBack callBack;
    private int nextPayResult = PAY_CANCEL;
    private boolean nextExitResult = true;
    private TWUserExtraData lastExtendData;

    public static TwAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    /**
     * Test hook: the next payV2 answers this code (10 success, 11 fail, 33 cancel).
     */
    public void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /**
     * Test hook: the next exit answers this (false: the user cancelled the channel's exit).
     */
    public void setNextExitResult(boolean exit) {
        nextExitResult = exit;
    }

    /**
     * Test hook: the role data last given to submitExtendData, or null.
     */
    public TWUserExtraData getLastExtendData() {
        return lastExtendData;
    }

    public void showAgreement(Activity activity, final TwSDKAgreementCallBack callBack) {
        this.activity = activity;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onAccept();
            }
        });
    }

    public void showAgreementDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议")
                .setMessage("渠道用户协议与隐私政策")
                .setPositiveButton("确定", null)
                .show();
    }

    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        post(new Runnable() {
            @Override
            public void run() {
                TwAPI.this.callBack.onInitResult(1);
            }
        });
    }

    public void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("tanwan_stub", Context.MODE_PRIVATE);
        String userId = sp.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000 + new Random().nextInt(900000));
            sp.edit().putString("user_id", userId).apply();
        }
        final TwUser user = new TwUser(userId, UUID.randomUUID().toString().replace("-", ""));
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginResult(user);
            }
        });
    }

    public void logout(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLogoutResult(1);
            }
        });
    }

    public void payV2(Activity activity, TWPayParams params) {
        final int code = nextPayResult;
        nextPayResult = PAY_CANCEL;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(code);
            }
        });
    }

    public void exit(Activity activity) {
        final boolean exit = nextExitResult;
        nextExitResult = true;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onExitResult(exit);
            }
        });
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        lastExtendData = data;
    }

    public void deleteAccount(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onDeleteAccountResult(true);
            }
        });
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
