/*
 * Carries one third-party authorization result. toJson serializes it with a new Gson into an
 * object keyed by the field names.
 */
package com.fendatro;

import com.google.gson.Gson;

/**
 * 第三方授权结果。loginType：257 微信，258 QQ，259 TapTap，260 抖音。
 */
public class OauthResp {
    private int loginType;
    private String openId;
    private String accessToken;
    private String wxRespCode;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getWxRespCode() {
        return wxRespCode;
    }

    public void setWxRespCode(String wxRespCode) {
        this.wxRespCode = wxRespCode;
    }

    /**
     * Gson leaves null fields out by default, so an unset wxRespCode is absent; loginType is
     * always written, 0 when never set.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
