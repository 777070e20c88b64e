/*
 * Sends the user actions of a non-official channel to the adapter from Tsdk. The field is set only
 * by init, and every method checks it for null. So before init, login, logout, exit and the other
 * calls do nothing, and isSupport answers false. Extra data, the agreement and account deletion go
 * through SDKAdapter's static helpers with the adapter passed in. The others call the adapter
 * directly. getInstance is not synchronized.
 */
package com.fendatro.plugin;

import android.app.Activity;

import com.fendatro.UserExtraData;
import com.fendatro.third.SDKAdapter;
import com.fendatro.third.Tsdk;

/**
 * Hands the user calls of a non-official channel to the channel adapter. Calls made before
 * init() do nothing.
 */
public class UserPlugin {

    private static UserPlugin mInstance;

    private SDKAdapter adapter;

    private UserPlugin() {
    }

    public static UserPlugin getInstance() {
        if (mInstance == null) {
            mInstance = new UserPlugin();
        }
        return mInstance;
    }

    /**
     * Each call fetches the adapter again and runs its init again, so calling init twice
     * initializes the adapter twice.
     */
    public void init() {
        adapter = Tsdk.getInstance();
        adapter.init();
    }

    public void login() {
        if (adapter != null) {
            adapter.login();
        }
    }

    public void logout() {
        if (adapter != null) {
            adapter.logout();
        }
    }

    public void exit() {
        if (adapter != null) {
            adapter.exit();
        }
    }

    /**
     * False before init, whatever the method name, because of the short-circuit null check.
     */
    public boolean isSupport(String method) {
        return adapter != null && adapter.isSupport(method);
    }

    public void submitExtraData(UserExtraData data) {
        if (adapter != null) {
            SDKAdapter.submitExtraData(adapter, data);
        }
    }

    public void showAgreement(Activity activity) {
        if (adapter != null) {
            SDKAdapter.showAgreement(adapter, activity);
        }
    }

    public void deleteAccount(Activity activity) {
        if (adapter != null) {
            SDKAdapter.deleteAccount(adapter, activity);
        }
    }

    public void startGameCenter(String channelId) {
        if (adapter != null) {
            adapter.startGameCenter(channelId);
        }
    }
}
