package com.fendatro.sdk.permission;

/**
 * Result of {@link Permissions#ensureEach}: onNext for each permission asked, then onGranted (all granted)
 * or onDenied, then onComplete with the refused permissions ("" when none).
 */
public interface PermissionsObserver {

    void onNext(Permission permission);

    void onComplete(String message);

    void onGranted();

    void onDenied();
}
