/*
 * Lazy singleton that keeps distinct SDKExtraCallback listeners in registration order. On each add
 * it installs itself as SDK's extra-changed callback, so each onExtraChanged fans out to every
 * listener.
 */
package com.fendatro;

import android.os.Bundle;

import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 SDK.extraChanged 的每次变化转给所有登记的 SDKExtraCallback。
 */
public class SDKExtraCallbackManager extends ExtraChangedCallBackAdapter {
    private static SDKExtraCallbackManager instance;
    private final List<SDKExtraCallback> callbacks = new ArrayList<SDKExtraCallback>();

    public static SDKExtraCallbackManager getInstance() {
        if (instance == null) {
            instance = new SDKExtraCallbackManager();
        }
        return instance;
    }

    private SDKExtraCallbackManager() {
    }

    public void addSDKExtraCallback(SDKExtraCallback callback) {
        // Null and already registered callbacks are skipped, yet the SDK registration below still
        // runs on every call.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        SDK.getInstance().setExtraChangedCallBack(this);
    }

    @Override
    public void onExtraChanged(int type, String roleID, Bundle extra) {
        // Listeners are called in the order they were added, with the same arguments.
        for (SDKExtraCallback callback : callbacks) {
            callback.onExtraChanged(type, roleID, extra);
        }
    }
}
