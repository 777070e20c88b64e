/*
 * Reads the current user from the SDK singleton on each call, without caching.
 */
package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

public class UserManager {
    /**
     * 当前用户的 id，未登录时为空字符串。
     */
    public String getUserID() {
        SDKUser user = SDK.getInstance().getUser();
        return user == null ? "" : user.getUserID();
    }
}
