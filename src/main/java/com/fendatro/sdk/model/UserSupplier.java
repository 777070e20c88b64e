/*
 * Plain mutable bean holding uid, uname and three int flags: fcm, bindPhone and adult. It has no
 * constructor arguments, so a caller creates it empty and fills each field through its setters.
 * Unlike SDKUser, it is not Serializable and carries no token or session id.
 */
package com.fendatro.sdk.model;

/**
 * API.getUserInfo 返回给游戏的用户信息。
 */
public class UserSupplier {
    private String uid;
    private String uname;
    private int fcm;
    private int bindPhone;
    private int adult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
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

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }
}
