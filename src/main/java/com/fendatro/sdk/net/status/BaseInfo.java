/*
 * Holds the SDK's process-wide runtime state as public static fields that any class can read or
 * overwrite: app, channel and third-party app ids, device identifiers, the server session id, the
 * parsed init, emulator and login results, and the activity and floating-window settings from the
 * login init config. Apart from the defaults given here, each field stays null, 0 or false until
 * other SDK code assigns it.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 运行时的全局数据
 */
public class BaseInfo {

    /** 游戏 Activity（初始化后） */
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gOAId;
    public static String gImei;
    /** 设备信息（RSA 加密后） */
    public static String gDes;
    /** 服务器会话 id（PHPSESSID），"" 表示开始新会话 */
    public static String tempPhpsessid = "";
    public static String ipv4;
    public static String ipv6;
    public static int LOG;

    public static Initialation initialation;
    public static Emulator emulator;
    public static LoginReturn loginReturn;

    public static boolean cloudGame;
    public static String media_site_id;
    /**
     * Starts true, so the floating view counts as shown unless something turns it off.
     */
    public static boolean isShowFloatView = true;
    public static String use_check_info;
    /**
     * Starts as an empty list, not null, so callers can iterate or add before anything assigns it.
     */
    public static List<String> internal_imei = new ArrayList<>();

    // 登录初始化配置（loginInitConfig）中的活动、悬浮窗数据
    public static int activity_status;
    public static int status;
    public static int sdk_show_type;
    public static String activity_url;
    public static String logo_url_big;
    public static String logo_url_big_red;
    public static String logo_url_small;
    public static String logo_url_small_red;
    public static String logo_name;
    public static int activity_type;
    public static int feedback_status;
    public static String feedback_url;
    /**
     * Unlike internal_imei, these two lists start null.
     */
    public static List<Object> operationList;
    public static List<Object> menuList;

    public static int targetVersion;
}
