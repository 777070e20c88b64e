/*
 * Report response whose InfoBean holds one success int, left at 0 when unfilled.
 */
package com.fendatro.sdk.model;

public class ReportResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
