/*
 * Seven result hooks a game implements; GameActivity passes its instance to initSDK and finishes
 * itself when onExitResult receives true.
 */
package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * 游戏实现的回调。
 */
public interface SDKCallBack {
    void onInitResult(int code);

    void onLoginResult(SDKUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);

    void onAuthentication(SDKUser user);
}
