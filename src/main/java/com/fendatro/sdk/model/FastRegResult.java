/*
 * Response with getters only; info can be null, and RegisterQuickView checks for that before
 * reading uname and pwd.
 */
package com.fendatro.sdk.model;

/**
 * 快速注册取号（do=get_reg_user）：新账号和密码。
 */
public class FastRegResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
