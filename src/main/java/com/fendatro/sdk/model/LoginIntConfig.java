/*
 * Carries the post-login configuration. DataBean holds activity and work-feedback switches, two
 * untyped lists and a list of strings. ActivityDataBean holds the activity's display settings,
 * link and logo addresses. Both classes are getter-only, so their values come from
 * reflection-based mapping of the response body. ActivityDataBean is declared beside DataBean
 * rather than inside it, and an instance is reached through DataBean.getActivity_data(), which is
 * null when the response has no such object.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 登录后的配置（do=loginInitConfig），内容在 data 里。
 */
public class LoginIntConfig extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int activity_status;
        private ActivityDataBean activity_data;
        private int work_feedback_status;
        private String work_feedback_url;
        /**
         * Declared as List<Object>, so elements carry no fixed type; callers must inspect or cast
         * each element themselves, and the same holds for menu_list.
         */
        private List<Object> operation_list;
        private List<Object> menu_list;
        private List<String> internal_imeis;

        public int getActivity_status() {
            return activity_status;
        }

        public ActivityDataBean getActivity_data() {
            return activity_data;
        }

        public int getWork_feedback_status() {
            return work_feedback_status;
        }

        public String getWork_feedback_url() {
            return work_feedback_url;
        }

        public List<Object> getOperation_list() {
            return operation_list;
        }

        public List<Object> getMenu_list() {
            return menu_list;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }
    }

    public static class ActivityDataBean {
        /**
         * A String, while the DataBean switches are ints, so checks on it compare text rather than
         * numbers.
         */
        private String status;
        private String sdk_show_type;
        private String url;
        private String logo_url_big;
        private String logo_url_big_red;
        private String logo_url_small;
        private String logo_url_small_red;
        private String logo_name;
        private int type;

        public String getStatus() {
            return status;
        }

        public String getSdk_show_type() {
            return sdk_show_type;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo_url_big() {
            return logo_url_big;
        }

        public String getLogo_url_big_red() {
            return logo_url_big_red;
        }

        public String getLogo_url_small() {
            return logo_url_small;
        }

        public String getLogo_url_small_red() {
            return logo_url_small_red;
        }

        public String getLogo_name() {
            return logo_name;
        }

        public int getType() {
            return type;
        }
    }
}
