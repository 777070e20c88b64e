package com.fendatro.third;

import android.app.Activity;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;

/**
 * Base of a channel adapter (Tsdk). The plug-ins hand each call to it. The three protected
 * calls are reached from com.fendatro.plugin through the static bridges at the end.
 */
public abstract class SDKAdapter {

    protected SDKState state = SDKState.StateDefault;

    public void init() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void pay(PayParams params) {
    }

    public void exit() {
    }

    protected void submitExtraData(UserExtraData data) {
    }

    protected void showAgreement(Activity activity) {
    }

    protected void deleteAccount(Activity activity) {
    }

    /**
     * An adapter passes exit to its channel SDK, so "exit" is supported; nothing else is asked.
     */
    public boolean isSupport(String method) {
        return "exit".equals(method);
    }

    public void startGameCenter(String channelId) {
    }

    public static void submitExtraData(SDKAdapter adapter, UserExtraData data) {
        adapter.submitExtraData(data);
    }

    public static void showAgreement(SDKAdapter adapter, Activity activity) {
        adapter.showAgreement(activity);
    }

    public static void deleteAccount(SDKAdapter adapter, Activity activity) {
        adapter.deleteAccount(activity);
    }
}
