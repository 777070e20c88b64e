/*
 * Auth result with a callback flag, plus generic code-and-message results.
 */
package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

public interface SDKListener {
    void onAuthResult(SDKUser user, boolean isCallBack);

    void onResult(int code, String msg);
}
