/*
 * Holds one cached account entry made by one of three constructors. The no-argument one leaves
 * every field at its default, and the two-argument one leaves loginWay null and iconId 0. is_yyb
 * has neither a setter nor a constructor parameter, so only reflection-based filling can give it a
 * value other than 0.
 */
package com.fendatro.sdk.model;

/**
 * 缓存的账号：u 账号，p 密码。
 */
public class LoginInfo {
    private String u;
    private String p;
    private String loginWay;
    private int iconId;
    private int is_yyb;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public LoginInfo(String u, String p, String loginWay, int iconId) {
        this.u = u;
        this.p = p;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
