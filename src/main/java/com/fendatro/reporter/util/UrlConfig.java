package com.fendatro.reporter.util;

/**
 * The three URLs of the report service.
 */
public class UrlConfig {
    private String heartUrl;
    private String customUrl;
    private String logUrl;

    /**
     * @param baseUrl   not kept: callers pass "" and give every URL in full
     * @param heartUrl  heartbeat
     * @param customUrl custom messages
     * @param logUrl    event codes and app info
     */
    public static UrlConfig createUriConfig(String baseUrl, String heartUrl, String customUrl, String logUrl) {
        UrlConfig config = new UrlConfig();
        config.heartUrl = heartUrl;
        config.customUrl = customUrl;
        config.logUrl = logUrl;
        return config;
    }

    public String getHeartUrl() {
        return heartUrl;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }
}
