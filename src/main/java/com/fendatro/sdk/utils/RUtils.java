/*
 * Bundles two helpers: looking up resource ids by type and name in the app's own package, and
 * reading and writing string and boolean values in the private fendatro_account preferences. It
 * also turns a JSON account list saved by older versions into LoginInfo objects.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名字取资源 id，以及登录账号的 SharedPreferences（文件 fendatro_account）。
 */
public class RUtils {
    /**
     * This file is separate from SPUtils' fendatro_sp, so keys stored here and there never
     * collide.
     */
    private static final String FILE_NAME = "fendatro_account";

    /**
     * 用 SDK 的 Application（没有时用 BaseInfo.gContext）按名字取资源 id，找不到为 0。
     */
    public static int addRInfo(String type, String name) {
        // The SDK's Application is preferred; BaseInfo.gContext is used only when getApplication()
        // returns null.
        Context context = SDK.getInstance().getApplication();
        if (context == null) {
            context = BaseInfo.gContext;
        }
        return addRInfo(context, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no such resource exists. Passing that 0 on to something
        // like getString throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存时为空字符串。
     */
    public static String getStringKeyForValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but the new value is visible to reads in this
        // process at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 旧版本保存的账号列表，格式为 JSON 数组：[{"u":"账号","p":"密码"}, ...]。空值得到空列表。
     */
    public static List<LoginInfo> getLoginInfo(Context context, String legacyValue) {
        List<LoginInfo> list = null;
        if (!TextUtils.isEmpty(legacyValue)) {
            // Gson returns null for a JSON null literal, and the check below turns that, like
            // empty input, into an empty ArrayList. Malformed JSON throws JsonSyntaxException to
            // the caller.
            list = new Gson().fromJson(legacyValue, new TypeToken<List<LoginInfo>>() {
            }.getType());
        }
        return list == null ? new ArrayList<LoginInfo>() : list;
    }
}
