/*
 * Reads one base address from the manifest meta-data in initDomain and builds every endpoint URL
 * by appending a fixed path to it. All four COMMON_DOMAIN fields receive the same value, and the
 * URL getters use COMMON_DOMAIN_IPV4. initDomain must therefore run before any getter; otherwise
 * string concatenation makes each getter return text starting with null, such as
 * null/api/base.php.
 */
package com.fendatro.sdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.UUID;

/**
 * 服务器地址：全部来自 meta-data FENDATRO_DOMAIN（如 http://127.0.0.1:18731），由 initDomain() 设置
 */
public class BaseService {

    public static String COMMON_DOMAIN_IPV4;
    public static String COMMON_DOMAIN_IPV6;
    public static String COMMON_DOMAIN_BDLOGS;
    public static String COMMON_DOMAIN_FACE;

    /** 本进程的追踪 id */
    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    public static void initDomain() {
        Context context = SDK.getInstance().getApplication();
        // Falls back to BaseInfo.gContext when the SDK has no Application yet.
        if (context == null) {
            context = BaseInfo.gContext;
        }
        String domain = CommonUtils.getStringFromMateData(context, "FENDATRO_DOMAIN");
        if (TextUtils.isEmpty(domain)) {
            Log.e("meta-data FENDATRO_DOMAIN 未配置");
            // Returning early leaves earlier values in place, so a later call with missing
            // meta-data does not clear the domain.
            return;
        }
        // Strips one trailing slash because every appended path starts with '/', so a value ending
        // in '/' would otherwise yield a double slash.
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        COMMON_DOMAIN_IPV4 = domain;
        COMMON_DOMAIN_IPV6 = domain;
        COMMON_DOMAIN_BDLOGS = domain;
        COMMON_DOMAIN_FACE = domain;
        Log.i("domain : " + domain);
    }

    public static String getTrace_id() {
        return TRACE_ID;
    }

    public static String getURL_BASE() {
        return COMMON_DOMAIN_IPV4 + "/api/base.php";
    }

    public static String getURL_LOGIN() {
        return COMMON_DOMAIN_IPV4 + "/api/login.php";
    }

    public static String getURL_JH() {
        return COMMON_DOMAIN_IPV4 + "/api/jh.php";
    }

    public static String getURL_EMULATOR() {
        return COMMON_DOMAIN_IPV4 + "/api/emulator.php";
    }

    public static String getURL_PAY() {
        return COMMON_DOMAIN_IPV4 + "/api/pay.php";
    }

    public static String getURL_REPORT() {
        return COMMON_DOMAIN_IPV4 + "/api/report.php";
    }

    public static String getURL_ERRORLOG() {
        return COMMON_DOMAIN_IPV4 + "/api/errorlog.php";
    }
}
