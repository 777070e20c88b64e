/*
 * Asks the system for whichever of the given permissions are not held and reports the answer to a
 * PermissionsObserver. ensureEach reports success at once when nothing is missing or the device is
 * below Android M; otherwise it remembers itself in the static pending field and calls
 * Activity.requestPermissions. The static onRequestPermissionsResult then hands the answer to that
 * instance, which emits the calls in the order PermissionsObserver describes.
 */
package com.fendatro.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.fendatro.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the game does not have yet. The answer comes back through the activity's
 * onRequestPermissionsResult, which the game forwards to the SDK; the SDK passes it on to
 * {@link #onRequestPermissionsResult}.
 */
public class Permissions {

    public static final int REQUEST_CODE = 20400;

    /**
     * The latest request still waiting for an answer; a later ensureEach replaces it.
     */
    private static Permissions pending;

    private final Activity activity;
    private PermissionsObserver observer;

    public Permissions(Activity activity) {
        this.activity = activity;
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            observer.onGranted();
            observer.onComplete("");
            return;
        }
        this.observer = observer;
        pending = this;
        Log.i("request permissions " + missing);
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /** Receives the answer to the request made by ensureEach; other request codes are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Permissions current = pending;
        // Cleared before delivering, so a second callback with the same code finds nothing and is
        // ignored.
        pending = null;
        current.deliver(permissions, grantResults);
    }

    private void deliver(String[] permissions, int[] grantResults) {
        StringBuilder refused = new StringBuilder();
        // An empty result array, as when the request is cancelled, counts as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching result counts as refused; e.g. results [GRANTED,
            // DENIED] for [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] give onDenied, then
            // onComplete("android.permission.WRITE_EXTERNAL_STORAGE").
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            observer.onNext(new Permission(permissions[i], granted));
            if (!granted) {
                allGranted = false;
                if (refused.length() > 0) {
                    refused.append(",");
                }
                refused.append(permissions[i]);
            }
        }
        if (allGranted) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(refused.toString());
    }
}
