/*
 * Gathers settings and ids the SDK sends with its requests. All meta-data lookups go through the
 * bundle returned by PluginFactory on every call, with nothing cached. getAgentId and getSiteId
 * put a value saved through SPUtils in front of the package meta-data, so the first value saved
 * wins. getDeviceParams and getImei read system identifiers, with a saved random id or "" as their
 * fallbacks.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fendatro.PluginFactory;

import java.util.UUID;

/**
 * 读取 AndroidManifest.xml 的 meta-data（每次重新读取），以及广告位、渠道位、设备号、IMEI。
 */
public class CommonUtils {
    static final String LOCAL_AGENT_ID = "local_agent_id";
    static final String LOCAL_SITE_ID = "local_site_id";
    private static final String DEVICE_ID = "device_id";

    private static Bundle metaData(Context context) {
        return PluginFactory.getInstance().getMetaData(context);
    }

    /**
     * 没有时为 0。
     */
    public static int getIntFromMateData(Context context, String key) {
        // Bundle.getInt also gives the default 0 when the value is present but not an int.
        return metaData(context).getInt(key, 0);
    }

    /**
     * 没有时为空字符串；数字值按文字返回。
     */
    public static String getStringFromMateData(Context context, String key) {
        // get plus String.valueOf keeps numeric meta-data: a value written as 123 comes back as
        // "123", where getString would give null.
        Object value = metaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        return getBooleanFromMateData(context, key, false);
    }

    public static boolean getBooleanFromMateData(Context context, String key, boolean defaultValue) {
        return metaData(context).getBoolean(key, defaultValue);
    }

    /**
     * 本地保存的广告位；第一次取时保存当前包的广告位（FileManagerUtils.delLocalAgentId 删除后重新保存）。
     */
    public static String getAgentId(Context context) {
        return getLocalId(context, LOCAL_AGENT_ID, getPackageAgentId(context));
    }

    /**
     * 本地保存的渠道位，规则同 getAgentId。
     */
    public static String getSiteId(Context context) {
        return getLocalId(context, LOCAL_SITE_ID, getPackageSiteId(context));
    }

    private static String getLocalId(Context context, String key, String packageId) {
        // An empty saved value counts as missing: e.g. nothing saved and FENDATRO_AGENT_ID absent
        // saves and returns "0", and later calls return "0" even if the package meta-data changes.
        String id = (String) SPUtils.get(context, key, "");
        if (TextUtils.isEmpty(id)) {
            id = packageId;
            SPUtils.put(context, key, id);
        }
        return id;
    }

    /**
     * 当前包的广告位：meta-data FENDATRO_AGENT_ID，没有时为 "0"。
     */
    public static String getPackageAgentId(Context context) {
        String id = getStringFromMateData(context, "FENDATRO_AGENT_ID");
        // Absent meta-data reads as "" through getStringFromMateData, so it becomes "0" here.
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /**
     * 当前包的渠道位：meta-data FENDATRO_SITE_ID，没有时为 "0"。
     */
    public static String getPackageSiteId(Context context) {
        String id = getStringFromMateData(context, "FENDATRO_SITE_ID");
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    /**
     * SDK 版本 "1.9.3" 的数字形式。
     */
    public static int getSdkVersionInt() {
        return 193;
    }

    /**
     * 设备号：ANDROID_ID；取不到时用一个随机生成并保存的 id。
     */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SPUtils.get(context, DEVICE_ID, "");
            // The generated UUID is saved, so later calls on a device without ANDROID_ID return
            // the same id.
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtils.put(context, DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * IMEI：有 READ_PHONE_STATE 权限时从 TelephonyManager 读取（O 起 getImei，之前 getDeviceId）；
     * 没有权限或系统不给普通应用（SecurityException）时为 ""。
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE the telephony calls are skipped and "" is returned.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getImei is used from Android O and getDeviceId before it; either may throw
            // SecurityException, which is caught below.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
