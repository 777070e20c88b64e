/*
 * Holds the Payquery response; success is kept as a String, so callers compare text, and it is
 * null when unfilled.
 */
package com.fendatro.sdk.model;

/**
 * 订单查询（op=Payquery）：success 为 "1" 已支付，"0" 未支付。
 */
public class WebPayPayquery extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
