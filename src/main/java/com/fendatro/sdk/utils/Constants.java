/*
 * Holds mutable static flags shared by the pay flow and the list of permissions the startup
 * permission check asks for.
 */
package com.fendatro.sdk.utils;

public class Constants {
    /**
     * 本次支付结果是否已回调给游戏；为 true 时官方渠道不再重复回调。
     */
    public static boolean ISPAYCALLBACK = false;
    /**
     * 支付页面是否正在显示；只有显示时才处理支付页面的返回结果。
     */
    public static boolean TWPAYDIALOGSHOWING = false;
    /**
     * 启动时申请的权限（都在 AndroidManifest.xml 中声明）。
     */
    public static String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
