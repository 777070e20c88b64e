/*
 * Shows a one-time privacy consent gate. A flag saved in preferences decides whether the dialog
 * appears. Agreeing saves that flag and runs the callback. Declining runs nothing, so the callback
 * never fires, and the next call shows the dialog again. Each link opens CommonWebActivity. The
 * URL is taken from the init config when one is loaded, and otherwise the common domain's page is
 * used.
 */
package com.fendatro.sdk.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.SPUtils;

/**
 * The privacy agreement shown before the SDK starts. Agreeing is remembered; declining closes the
 * dialog and nothing else happens.
 */
public class AgreementUtil {

    public interface IAgreementCallback {
        public void onFinish();
    }

    private static final String KEY_AGREED = "fendatro_agreement_agreed";

    public static void showAgreement(final Activity activity, final IAgreementCallback callback) {
        // Once agreed, the callback runs at once on every later call, and no dialog is built.
        if ((Boolean) SPUtils.get(activity, KEY_AGREED, false)) {
            callback.onFinish();
            return;
        }
        // The two links are added as clickable spans between plain text, so both sit inside one
        // TextView.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您仔细阅读");
        appendLink(activity, text, "《用户协议》", getAgreementUrl());
        text.append("和");
        appendLink(activity, text, "《隐私政策》", getPrivacyUrl());
        text.append("。点击“同意”即表示您已阅读并同意全部条款。");

        TextView content = new TextView(activity);
        // 20 dp is turned into pixels; at density 3.0 this is 60 px. No padding goes at the bottom
        // because the buttons follow.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not get taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the callback, so the dialog is already skipped
                        // if the callback shows it again.
                        SPUtils.put(activity, KEY_AGREED, true);
                        Log.i("agreement agreed");
                        callback.onFinish();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is not called, so whatever waits on onFinish does not go
                        // on.
                        Log.i("agreement declined");
                    }
                })
                .show();
    }

    private static void appendLink(final Activity activity, SpannableStringBuilder text, String label, final String url) {
        // The span covers exactly the label just appended. For example, with 11 characters already
        // present, it spans from 11 to 11 plus the label's length.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is chosen when the dialog is built, not when the link is tapped.
                activity.startActivity(new Intent(activity, CommonWebActivity.class).putExtra("url", url));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The init config's agreement URL, or the domain's agreement page before the config is known. */
    private static String getAgreementUrl() {
        Initialation.InfoBean info = getInitInfo();
        if (info != null && !TextUtils.isEmpty(info.getOnly_agreement())) {
            return info.getOnly_agreement();
        }
        return BaseService.COMMON_DOMAIN_IPV4 + "/agreement.html";
    }

    /**
     * Chosen like the agreement URL: the init config's privacy page, or the domain's privacy page.
     */
    private static String getPrivacyUrl() {
        Initialation.InfoBean info = getInitInfo();
        if (info != null && !TextUtils.isEmpty(info.getOnly_privacy())) {
            return info.getOnly_privacy();
        }
        return BaseService.COMMON_DOMAIN_IPV4 + "/privacy.html";
    }

    private static Initialation.InfoBean getInitInfo() {
        // Null until an init config is stored, which makes both URLs fall back to the domain
        // pages.
        return BaseInfo.initialation == null ? null : BaseInfo.initialation.getInfo();
    }
}
