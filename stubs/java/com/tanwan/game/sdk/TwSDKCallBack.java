/*
 * Stand-in for the Tanwan channel SDK's result callback, given to TwAPI.initSDK.
 */
package com.tanwan.game.sdk;

import com.tanwan.gamesdk.net.model.ExtensionBean;
import com.tanwan.gamesdk.net.model.TwUser;

public interface TwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(TwUser user);

    void onPayResult(int code);

    void onLogoutResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean extensionBean);

    void onDeleteAccountResult(boolean deleted);
}
