package com.fendatro.sdk.sql.dao;

/**
 * A stored pay order: its id, the PayParams as JSON (with the "paymentChannel" chosen), and
 * whether it is paid (1) and reported (1).
 */
public class Order {
    private final String orderId;
    private final String payParams;
    private final int payState;
    private final int reportState;

    public Order(String orderId, String payParams, int payState, int reportState) {
        this.orderId = orderId;
        this.payParams = payParams;
        this.payState = payState;
        this.reportState = reportState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public int getPayState() {
        return payState;
    }

    public int getReportState() {
        return reportState;
    }
}
