/*
 * Hands out request builders. Each method returns a fresh PostFormBuilder, either without an
 * address or preset to one of the server addresses BaseService returns at the moment of the call,
 * so no two requests share one builder's parameters.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

/**
 * 请求入口：每个方法返回一个新的 PostFormBuilder
 */
public class HttpUtils {

    private static HttpUtils instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    private HttpUtils() {
    }

    /** 任意地址，用 url(...) 设置 */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        // The address is fetched from BaseService on every call, not cached here.
        return new PostFormBuilder(BaseService.getURL_BASE());
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder(BaseService.getURL_LOGIN());
    }

    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder(BaseService.getURL_JH());
    }

    public PostFormBuilder postEMULATOR_URL() {
        return new PostFormBuilder(BaseService.getURL_EMULATOR());
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder(BaseService.getURL_PAY());
    }

    public PostFormBuilder postREPORT_URL() {
        return new PostFormBuilder(BaseService.getURL_REPORT());
    }
}
