/*
 * Carries the news response: InfoBean's show int and url string are readable only through getters,
 * and an unfilled show stays 0.
 */
package com.fendatro.sdk.model;

/**
 * 公告（do=news）：show 为 1 时打开 url。
 */
public class NewsResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}
