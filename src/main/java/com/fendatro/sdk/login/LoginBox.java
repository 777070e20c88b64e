/*
 * Immutable record of one cached account: name, password, login method and the drawable id shown
 * beside it.
 */
package com.fendatro.sdk.login;

import android.content.Context;

import com.fendatro.sdk.utils.RUtils;

/**
 * One account to keep in the login cache.
 */
public class LoginBox {
    private String account;
    private String passWord;
    private String loginWay;
    /**
     * A resource id, as returned by RUtils.addRInfo.
     */
    private int iconId;

    public LoginBox(Context context, String account, String passWord, String loginWay) {
        // Resolves the default icon, the fendatro_user drawable, through RUtils with the given
        // context.
        this(account, passWord, loginWay, RUtils.addRInfo(context, "drawable", "fendatro_user"));
    }

    public LoginBox(String account, String passWord, String loginWay, int iconId) {
        this.account = account;
        this.passWord = passWord;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}
