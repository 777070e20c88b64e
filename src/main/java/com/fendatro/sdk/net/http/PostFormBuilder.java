/*
 * Collects a URL, ordered form parameters, an encryption flag and optional loading-dialog settings
 * through chained calls, then build() hands a snapshot of them to RequestCall. Parameters keep
 * insertion order because of the LinkedHashMap. A repeated key overwrites the earlier value but
 * keeps that key's original position. build() copies the map, so the builder can be changed or
 * reused afterwards without altering calls already built.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 表单请求的构造器，由 HttpUtils 创建，build() 得到 RequestCall。
 */
public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean encrypt;
    private Activity dialogActivity;
    private String dialogText;

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addDo(String doValue) {
        return addParams("do", doValue);
    }

    public PostFormBuilder addParams(String key, String value) {
        // Null values become empty strings, so URLEncoder.encode in RequestCall.encode never
        // receives a null value.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder addMapParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public PostFormBuilder isShowprogressDia(Context context, boolean show) {
        return isShowprogressDia(context, show, "加载中，请稍后...");
    }

    /**
     * 请求期间显示加载框（只在 context 是 Activity 且 show 为 true 时）
     */
    public PostFormBuilder isShowprogressDia(Context context, boolean show, String text) {
        if (show && context instanceof Activity) {
            dialogActivity = (Activity) context;
            dialogText = text;
        } else {
            // Reset so that a later call with show false, or with a non-Activity context, cancels
            // a dialog requested earlier on the same builder.
            dialogActivity = null;
            dialogText = null;
        }
        return this;
    }

    /**
     * 加密后表单作为一个字段 data 发送（公共字段仍是明文）
     */
    public PostFormBuilder enableEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(params), encrypt, dialogActivity, dialogText);
    }
}
