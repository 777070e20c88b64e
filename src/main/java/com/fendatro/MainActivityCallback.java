/*
 * Hooks that mirror Activity callbacks. The seven lifecycle hooks receive the Activity itself,
 * while the result, permission, configuration, intent, focus, state and back-press hooks carry
 * only their own arguments.
 */
package com.fendatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏主 Activity 的生命周期，由 SDK 转给渠道。
 */
public interface MainActivityCallback {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    /**
     * GameActivity does not override onBackPressed, so nothing there feeds this hook.
     */
    void onBackPressed();
}
