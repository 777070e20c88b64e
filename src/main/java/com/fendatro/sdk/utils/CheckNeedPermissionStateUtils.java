/*
 * Works out which permissions in Constants.PERMISSIONS are not yet held, in that array's order,
 * and builds the message listing them for the permission dialog.
 */
package com.fendatro.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/** Which of the needed permissions (Constants.PERMISSIONS) the game does not have yet. */
public class CheckNeedPermissionStateUtils {

    public static List<String> getNeedPermissions(Activity activity) {
        List<String> need = new ArrayList<String>();
        for (String permission : Constants.PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        return need;
    }

    /** True when a needed permission is missing. */
    public static boolean checkNeedPermissionState(Activity activity) {
        // True when at least one needed permission is missing; with nothing missing it is false.
        return !getNeedPermissions(activity).isEmpty();
    }

    public static String getNeedPermissionMsg(Activity activity) {
        StringBuilder sb = new StringBuilder("游戏需要以下权限才能正常运行，请允许：");
        // One line per missing permission under the heading; with both READ_PHONE_STATE and
        // WRITE_EXTERNAL_STORAGE missing, the message is the heading, then the phone line, then
        // the storage line.
        for (String permission : getNeedPermissions(activity)) {
            sb.append("\n").append(getPermissionName(permission));
        }
        return sb.toString();
    }

    private static String getPermissionName(String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话权限（读取设备状态）";
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return "存储权限（保存账号信息）";
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "位置权限";
        }
        // Any permission without a label here is shown as its raw permission string.
        return permission;
    }
}
