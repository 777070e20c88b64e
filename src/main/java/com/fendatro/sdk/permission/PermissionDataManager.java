/*
 * Drives the SDK's startup permission flow and reports one outcome through PermissionListern: 200
 * when every permission in Constants.PERMISSIONS is held, 403 otherwise. start asks for only the
 * missing ones through Permissions, which answers through PermissionsObserver once the game
 * forwards onRequestPermissionsResult. If the user is sent to the app settings screen,
 * onActivityResult with SETTINGS_REQUEST_CODE re-checks and reports again. It also reads the
 * privacy config switch and saves that the privacy text was read.
 */
package com.fendatro.sdk.permission;

import android.app.Activity;
import android.content.Intent;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.utils.CheckNeedPermissionStateUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.List;

/**
 * Gets the needed permissions (Constants.PERMISSIONS) under the server's privacy agreement config.
 * Code 200 = all granted.
 */
public class PermissionDataManager {

    public interface PermissionListern {
        public void onPermissionSucc(int code, String utccode);

        public void onPermissionReject(int code, String utccode);
    }

    /** Request code of the app settings screen opened by ConnectSDK.showPermissionRequestDialog. */
    public static final int SETTINGS_REQUEST_CODE = 20500;
    public static final int CODE_GRANTED = 200;
    public static final int CODE_REFUSED = 403;

    private final Activity activity;
    private final Initialation.PrivacyConfig config;
    private final PermissionListern listener;

    public PermissionDataManager(Activity activity, Initialation.PrivacyConfig config, PermissionListern listener) {
        this.activity = activity;
        this.config = config;
        this.listener = listener;
    }

    public void start() {
        List<String> need = CheckNeedPermissionStateUtils.getNeedPermissions(activity);
        // Nothing is missing, so success is reported at once and no system dialog is shown.
        if (need.isEmpty()) {
            listener.onPermissionSucc(CODE_GRANTED, "");
            return;
        }
        // Permissions re-checks each permission itself, and below Android M it reports onGranted
        // without asking.
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
                Log.i("permission " + permission.name + " granted " + permission.granted);
            }

            // Left empty because onGranted or onDenied has already reported the outcome by the
            // time this runs.
            @Override
            public void onComplete(String message) {
            }

            @Override
            public void onGranted() {
                listener.onPermissionSucc(CODE_GRANTED, "");
            }

            @Override
            public void onDenied() {
                listener.onPermissionReject(CODE_REFUSED, "");
            }
        }, need.toArray(new String[need.size()]));
    }

    /** True when the server's privacy agreement config is switched on (status 1). */
    public boolean isOfficialPackage() {
        // A null config counts as switched off.
        return config != null && config.getStatus() == 1;
    }

    public void alreadyReadPrivacy() {
        // Saves the flag under the key "fendatro_read_privacy" through SPUtils.
        SPUtils.put(activity, "fendatro_read_privacy", true);
    }

    /** Back from the app settings screen: checks the needed permissions again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SETTINGS_REQUEST_CODE) {
            return;
        }
        // Decides from the permission state now, not from resultCode, so a permission the user
        // granted on the settings screen is counted.
        if (CheckNeedPermissionStateUtils.checkNeedPermissionState(activity)) {
            listener.onPermissionReject(CODE_REFUSED, "");
        } else {
            listener.onPermissionSucc(CODE_GRANTED, "");
        }
    }
}
