/*
 * Holds the current user's identity, int status flags, token, session id and third-party names as
 * one mutable bean. It implements Serializable, so standard Java serialization can write out and
 * read back an instance, private fields included. Each of the nine fields has a setter, but
 * gameRegFrom, thirdUserID and thirdUsername have no getter in this class.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * 当前登录的用户，内存中一份，同时存到 user.ini。
 */
public class SDKUser implements Serializable {
    private String userID;
    private String username;
    /**
     * fcm and bindPhone are plain ints whose setters do no range check, so any value passes
     * through as given.
     */
    private int fcm;
    private int bindPhone;
    private String gameRegFrom;
    private String token;
    private String sessionid;
    private String thirdUserID;
    private String thirdUsername;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 与 getUserID 相同。
     */
    public String getUid() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFcm() {
        return fcm;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setGameRegFrom(String gameRegFrom) {
        this.gameRegFrom = gameRegFrom;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setThirdUserID(String thirdUserID) {
        this.thirdUserID = thirdUserID;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }
}
