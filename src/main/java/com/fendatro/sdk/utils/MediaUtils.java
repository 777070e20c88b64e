/*
 * Tells from the app's meta-data which media package the build belongs to.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

public class MediaUtils {
    /**
     * 媒体包是否为今日头条（meta-data FENDATRO_MEDIA 为 "jrtt"）。
     */
    public static boolean isJrtt(Context context) {
        // Calling equals on the literal means a null meta-data value yields false instead of
        // throwing.
        return "jrtt".equals(CommonUtils.getStringFromMateData(context, "FENDATRO_MEDIA"));
    }
}
