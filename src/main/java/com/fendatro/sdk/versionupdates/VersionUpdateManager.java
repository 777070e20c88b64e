/*
 * Checks for a newer build. checkVersion posts do=checkVersion to the base address, and onNext
 * compares the server's version_code with the installed versionCode. The dialog from
 * offerDownload, whose download button opens the URL with ACTION_VIEW, appears only when the
 * server's code is strictly larger and a URL is given. Request errors are only logged, and the
 * player can always dismiss the offer.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;

/** Asks the server for the newest version of the game and offers the download when it is newer. */
public class VersionUpdateManager {

    /** Reply of do=checkVersion: info {version_code, url}. */
    public static class VersionResult {
        private int ret;
        private String msg;
        private Info info;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }

        public Info getInfo() {
            return info;
        }

        public static class Info {
            private int version_code;
            private String url;

            public int getVersion_code() {
                return version_code;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    private static VersionUpdateManager instance;

    public static VersionUpdateManager getDefault() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    /** The second parameter is not used (callers pass null). */
    public void checkVersion(final Activity activity, Object callback) {
        // A null activity stops before any request, because the reply handler needs it for the
        // version lookup and the dialog.
        if (activity == null) {
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("checkVersion").build()
                .execute(new Callback<VersionResult>(VersionResult.class) {
                    @Override
                    protected void onNext(VersionResult result) {
                        // info is null when the reply has none; it is then logged as none and
                        // nothing is offered.
                        VersionResult.Info info = result.getInfo();
                        int current = getVersionCode(activity);
                        Log.i("checkVersion server " + (info == null ? "none" : info.getVersion_code()) + " app " + current);
                        // Example: server 12 against installed 11 with a non-empty url shows the
                        // dialog, while server 11 or an empty url shows nothing. If the installed
                        // version could not be read, current is 0, so any positive server code
                        // counts as newer.
                        if (info != null && info.getVersion_code() > current && !TextUtils.isEmpty(info.getUrl())) {
                            offerDownload(activity, info.getUrl());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, String url) {
                        Log.e("checkVersion failed: " + code + " " + msg);
                    }
                });
    }

    private void offerDownload(final Activity activity, final String url) {
        // The reply can arrive after the activity has started finishing; the dialog is then
        // skipped instead of being attached to it.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("游戏有新版本，是否前往下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is handed to whichever app handles ACTION_VIEW for it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * versionCode is deprecated in favour of getLongVersionCode but still gives the int code. 0
     * stands for an unknown version.
     */
    @SuppressWarnings("deprecation")
    private static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
