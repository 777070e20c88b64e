/*
 * Response whose InfoBean carries a single platform string, null if the response does not fill it.
 */
package com.fendatro.sdk.model;

public class LoginType extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
