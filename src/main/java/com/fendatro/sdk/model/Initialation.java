/*
 * Carries the init response as one InfoBean. It holds login and registration switches, agreement
 * strings, a virtual-check setting with its URL, heartbeat settings, two long timing values and a
 * nested PrivacyConfig. Every field is private with a getter and no setter, so values arrive only
 * by reflection-based mapping, such as the JsonUtils.fromJson call in RequestCall.deliver, and
 * callers cannot change them. Fields left unfilled keep Java defaults: 0 for numbers and null for
 * strings and the config object.
 */
package com.fendatro.sdk.model;

/**
 * 初始化配置（do=init）。
 */
public class Initialation extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * No getter converts an int flag into a boolean, so callers compare the raw numbers
     * themselves.
     */
    public static class InfoBean {
        private int can_normal_login;
        private int can_mobile_login;
        private int can_normal_reg;
        private int can_one_click_login;
        private String only_agreement;
        private String only_privacy;
        private int check_login_virtual;
        private int virtual_check_type;
        private String check_login_virtual_url;
        /**
         * Null when the response has no such object, so check it before calling getStatus or
         * getPrivacy_url.
         */
        private PrivacyConfig privacy_agreement_config;
        private int heart_time;
        private int use_heart;
        private int heart_message_status;
        private int heart_custom_status;
        /**
         * Typed long, unlike the int heart_time above, so it can hold values beyond
         * Integer.MAX_VALUE.
         */
        private long customMsg_heart_time;
        private long appsInfo_time;
        /**
         * A String rather than an int flag, so any check against it must compare text.
         */
        private String use_check_info;

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCan_one_click_login() {
            return can_one_click_login;
        }

        public String getOnly_agreement() {
            return only_agreement;
        }

        public String getOnly_privacy() {
            return only_privacy;
        }

        public int getCheck_login_virtual() {
            return check_login_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_login_virtual_url() {
            return check_login_virtual_url;
        }

        public PrivacyConfig getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        public int getHeart_time() {
            return heart_time;
        }

        public int getUse_heart() {
            return use_heart;
        }

        public int getHeart_message_status() {
            return heart_message_status;
        }

        public int getHeart_custom_status() {
            return heart_custom_status;
        }

        public long getCustomMsg_heart_time() {
            return customMsg_heart_time;
        }

        public long getAppsInfo_time() {
            return appsInfo_time;
        }

        public String getUse_check_info() {
            return use_check_info;
        }
    }

    /**
     * 隐私协议弹窗配置：status 为 1 时弹出，privacy_url 为协议页面。
     */
    public static class PrivacyConfig {
        private int status;
        private String privacy_url;

        public int getStatus() {
            return status;
        }

        public String getPrivacy_url() {
            return privacy_url;
        }
    }
}
