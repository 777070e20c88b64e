/*
 * Holds the info part of a third-party login response, with a field for each SDKUser field. It
 * names them uid and game_reg_from where SDKUser uses userID and gameRegFrom, and it adds adult
 * and a ys_wz_0001 block of the FcmInfo type that LoginReturnInfo uses. It does not extend
 * BaseData and has only getters, so it is filled by reflection-based mapping and then read field
 * by field.
 */
package com.fendatro.sdk.model;

/**
 * extLogin 回包的 info。
 */
public class ThirdLoginReturn {
    private String uid;
    private String username;
    private int fcm;
    private int bindPhone;
    private String game_reg_from;
    private String token;
    private String sessionid;
    private String thirdUserID;
    private String thirdUsername;
    private int adult;
    private LoginReturn.LoginReturnInfo.FcmInfo ys_wz_0001;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public int getFcm() {
        return fcm;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public String getGame_reg_from() {
        return game_reg_from;
    }

    public String getToken() {
        return token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public int getAdult() {
        return adult;
    }

    public LoginReturn.LoginReturnInfo.FcmInfo getYs_wz_0001() {
        return ys_wz_0001;
    }
}
