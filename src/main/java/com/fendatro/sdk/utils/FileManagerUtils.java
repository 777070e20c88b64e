/*
 * Forgets the locally saved agent and site ids by passing null to SPUtils.put, which removes each
 * key from the fendatro_sp preferences.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

/**
 * 本地保存的广告位（agent id）和渠道位（site id）。
 */
public class FileManagerUtils {
    public static void delLocalAgentId(Context context) {
        SPUtils.put(context, CommonUtils.LOCAL_AGENT_ID, null);
    }

    public static void delLocalSiteId(Context context) {
        SPUtils.put(context, CommonUtils.LOCAL_SITE_ID, null);
    }
}
