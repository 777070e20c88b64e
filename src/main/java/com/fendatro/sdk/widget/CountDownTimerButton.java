/*
 * Provides a button that disables itself for a minute after startTimer, counting the seconds down
 * in its text and restoring the original text when the countdown ends.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that, after startTimer(), shows a 60 second countdown and stays disabled until it ends.
 */
public class CountDownTimerButton extends Button {

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // The text is captured before the countdown replaces it, so onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows 60 and 1 ms shows 1, so 0 never appears before
                // onFinish.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
