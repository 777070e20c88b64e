/*
 * Models the order response: InfoBean carries oi, ntfUrl, a list of PayOption choices and the
 * AuthenMsg values. Each PayOption holds a type, a name and a url as strings. All fields are
 * getter-only, so values come only from reflection-based mapping of the response body, as done by
 * JsonUtils.fromJson in RequestCall.deliver.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 下单（op=get_oi）回包：订单号、通知地址、可选的支付方式。
 */
public class PayOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements AuthenMsg {
        private String oi;
        private String ntfUrl;
        /**
         * Stays null rather than empty when the response lacks the list, so check it before
         * iterating.
         */
        private List<PayOption> data_options;
        private int is_sm_pop;
        private String sm_message;
        private List<String> sm_buttons;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public List<PayOption> getData_options() {
            return data_options;
        }

        @Override
        public int getIs_sm_pop() {
            return is_sm_pop;
        }

        @Override
        public String getSm_message() {
            return sm_message;
        }

        @Override
        public List<String> getSm_buttons() {
            return sm_buttons;
        }
    }

    /**
     * 一种支付方式：type 标识，name 显示名，url 支付页面。
     */
    public static class PayOption {
        private String type;
        private String name;
        private String url;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
