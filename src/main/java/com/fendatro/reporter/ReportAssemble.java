/*
 * A mutable settings object. The Builder sets only debug and the URL config, and all other values
 * stay at their field defaults until their public setters run. Reporter reads these values fresh
 * on each timer tick or send. A setter called while timers run therefore applies from the next
 * tick on. The URL setter is package-private, so after build only Reporter.reSetUrl can replace
 * the URLs.
 */
package com.fendatro.reporter;

import com.fendatro.reporter.util.UrlConfig;

/**
 * Settings of the report service. Times are in milliseconds. By default the heartbeat is on every
 * 30 s and custom messages, message centre and app info are off.
 */
public class ReportAssemble {
    private boolean debug;
    /**
     * All three URLs start as null. Reporter skips any send whose URL is empty, so nothing leaves
     * the device until a real config is set.
     */
    private UrlConfig urlConfig = UrlConfig.createUriConfig("", null, null, null);
    private long sessionTime = 30000;
    private boolean useheart = true;
    private boolean useMsg;
    private boolean useCustom;
    /**
     * 0 by default. Reporter's custom task stops when the period is 0 or less, so even with
     * useCustom or useMsg on, no poll runs until this is set. Starting the poll runs the task with
     * no delay, and it then stops at once.
     */
    private long customerAndMsgCenterTime;
    /**
     * 0 by default. With 0, Reporter's app-info task stops on its first run and sends nothing.
     */
    private long appsInfoInternalTime;

    public boolean isDebug() {
        return debug;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    void setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean isUseheart() {
        return useheart;
    }

    public void setUseheart(boolean useheart) {
        this.useheart = useheart;
    }

    public boolean isUseMsg() {
        return useMsg;
    }

    public void setUseMsg(boolean useMsg) {
        this.useMsg = useMsg;
    }

    public boolean isUseCustom() {
        return useCustom;
    }

    public void setUseCustom(boolean useCustom) {
        this.useCustom = useCustom;
    }

    public long getCustomerAndMsgCenterTime() {
        return customerAndMsgCenterTime;
    }

    public void setCustomerAndMsgCenterTime(long customerAndMsgCenterTime) {
        this.customerAndMsgCenterTime = customerAndMsgCenterTime;
    }

    public long getAppsInfoInternalTime() {
        return appsInfoInternalTime;
    }

    public void setAppsInfoInternalTime(long appsInfoInternalTime) {
        this.appsInfoInternalTime = appsInfoInternalTime;
    }

    public static class Builder {
        /**
         * One instance is created with the builder, and build returns that same object. Calling a
         * setter after build therefore changes the assemble already handed out.
         */
        private final ReportAssemble assemble = new ReportAssemble();

        /** When on, each request is logged. */
        public Builder setDebug(boolean debug) {
            assemble.debug = debug;
            return this;
        }

        /** Accepted for callers; the service keeps no cache. */
        public Builder skipMemoryCache(boolean skip) {
            // The flag is dropped; the builder is returned unchanged.
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            assemble.urlConfig = urlConfig;
            return this;
        }

        public ReportAssemble build() {
            return assemble;
        }
    }
}
