/*
 * Keeps at most one ProgressDialog in a static field and routes both show and cancel through
 * runOnMain, so the dialog is only touched on the main thread. Showing a new dialog first
 * dismisses the previous one, so overlapping requests leave a single dialog up, and a single
 * cancel closes it.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 请求时的加载框（同一时间只有一个），在主线程显示和关闭
 */
public class LoadingDialog {

    private static ProgressDialog sDialog;

    public static void showDialogForLoading(final Activity activity, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // A null or finishing activity gets no dialog, but the previous dialog has still
                // been closed above.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                sDialog = new ProgressDialog(activity);
                sDialog.setMessage(text);
                sDialog.setCancelable(false);
                sDialog.show();
            }
        });
    }

    public static void cancelDialogForLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From a background thread the work is posted instead, so it runs later, in order with
            // other posts to the main looper.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
