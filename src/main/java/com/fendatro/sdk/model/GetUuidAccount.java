/*
 * Carries the getuuid response as a list of LoginInfo entries, which stays null if nothing fills
 * it.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 本设备注册过的账号（do=getuuid），内容在 lists 里。
 */
public class GetUuidAccount extends BaseData {
    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }
}
