/*
 * Holds the extAuth response; InfoDTO has uname and p as read-only strings, each null if the
 * response leaves it unfilled.
 */
package com.fendatro.sdk.model;

/**
 * 第三方授权（do=extAuth）回包：换得的账号和密码。
 */
public class WxLogin extends BaseData {
    private InfoDTO info;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {
        private String uname;
        private String p;

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }
    }
}
