/*
 * Creates a fresh FastLoginImp for every call and delegates login to it.
 */
package com.fendatro.sdk.login.fastlogin;

import android.app.Activity;

/**
 * 快速登录入口
 */
public class FastLogin {

    public static void login(Activity activity) {
        new FastLoginImp().login(activity);
    }
}
