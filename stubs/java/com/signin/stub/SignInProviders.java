/*
 * Stand-in for the sign-in providers the SDK uses (WeChat, QQ, TapTap, Douyin), the carriers'
 * one-click login service and TapTap's update check. These are outside services that can't be
 * had here. Each login is authorised for the app id it is given: the open id comes from that app
 * id and an id made once per install, so the same player gets the same open id each time.
 * The update check answers "no update" unless a test or run calls setUpdateAvailable.
 * Answers come on the main thread.
 */
package com.signin.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public final class SignInProviders {

    public interface AuthListener {
        void onSuccess(String openId, String code, String accessToken);

        void onFail(String reason);
    }

    public interface TokenListener {
        void onToken(String token);

        void onFail(String reason);
    }

    public interface UpdateListener {
        void onResult(boolean hasUpdate);
    }

    private static boolean failNext;
    private static boolean updateAvailable;

    private SignInProviders() {
    }

    /**
     * Test hook: the next login or one-click token request fails.
     */
    public static void failNext() {
        failNext = true;
    }

    public static void authorize(Context context, final String appId, final AuthListener listener) {
        final boolean fail = takeFailNext() || TextUtils.isEmpty(appId);
        final String openId = appId + "_" + installValue(context, "install_id", UUID.randomUUID().toString().replace("-", ""));
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFail(TextUtils.isEmpty(appId) ? "no app id" : "authorisation refused");
                } else {
                    listener.onSuccess(openId, "code_" + openId, "at_" + openId);
                }
            }
        });
    }

    /**
     * The carrier's token for this phone's number (a fake number made once per install).
     */
    public static void oneClickToken(Context context, final TokenListener listener) {
        final boolean fail = takeFailNext();
        final String phone = installValue(context, "phone", "138" + String.format("%08d", new Random().nextInt(100000000)));
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onFail("no token");
                } else {
                    listener.onToken("token-" + phone);
                }
            }
        });
    }

    public static void checkUpdate(Context context, String clientId, final UpdateListener listener) {
        final boolean hasUpdate = updateAvailable && !TextUtils.isEmpty(clientId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(hasUpdate);
            }
        });
    }

    /**
     * Test hook: whether the update check answers that an update exists (for a non-empty client id).
     */
    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }

    private static synchronized boolean takeFailNext() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    private static String installValue(Context context, String key, String newValue) {
        SharedPreferences sp = context.getSharedPreferences("signin_stub", Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            value = newValue;
            sp.edit().putString(key, value).apply();
        }
        return value;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
