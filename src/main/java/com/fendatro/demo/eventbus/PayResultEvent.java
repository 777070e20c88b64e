/*
 * Immutable pair of a pay result code and message, fixed at construction and only read afterwards.
 */
package com.fendatro.demo.eventbus;

public class PayResultEvent {
    private int resultCode;
    private String msg;

    public PayResultEvent(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }
}
