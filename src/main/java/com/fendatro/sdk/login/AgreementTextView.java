/*
 * Builds the consent sentence once in init and marks each bracketed title as a ClickableSpan. Taps
 * go to a listener that is set later through setListener.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "我已阅读并同意《用户协议》和《隐私政策》" with the two titles as links.
 */
public class AgreementTextView extends TextView {
    /**
     * Taps made before a listener is set are ignored.
     */
    private OnAgreementClickListener mListener;

    public AgreementTextView(Context context) {
        super(context);
        init();
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String agreement = "《用户协议》";
        String privacy = "《隐私政策》";
        String text = "我已阅读并同意" + agreement + "和" + privacy;
        SpannableString span = new SpannableString(text);
        // The prefix is 7 characters and each title is 6. The agreement span covers [7,13), and
        // after the one-character conjunction the privacy span covers [14,20).
        int agreementStart = text.indexOf(agreement);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null) {
                    mListener.onAgreementClick();
                }
            }
        }, agreementStart, agreementStart + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each title appears once in the text, so the first match from indexOf gives its exact
        // position.
        int privacyStart = text.indexOf(privacy);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener != null) {
                    mListener.onPrivacyClick();
                }
            }
        }, privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(OnAgreementClickListener listener) {
        mListener = listener;
    }

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }
}
