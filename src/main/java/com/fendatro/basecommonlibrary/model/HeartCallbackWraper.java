package com.fendatro.basecommonlibrary.model;

/**
 * One answer of the report service: its type (e.g. "heart"), the raw JSON text and the thread it
 * was received on.
 */
public class HeartCallbackWraper {
    private String data;
    private String threadName;
    private String type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
