/*
 * Which result comes back depends on when the activity finishes. The cancel result is installed
 * before the page loads. Any later page URL with a pay_result parameter replaces it with RESULT_OK
 * and closes the screen.
 */
package com.fendatro.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;

/**
 * A WebView screen for the "url" extra. Started for a result (pay page), it finishes with RESULT_OK and
 * the extra "pay_result" once a page URL carries pay_result=x; otherwise it finishes with RESULT_CANCELED
 * and "pay_result" = "cancel".
 */
public class CommonWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set first, so Back, or any finish that does not go through checkPayResult,
        // reports "cancel".
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check runs when each navigation starts, so a redirect ends the screen before
                // the result page is drawn.
                checkPayResult(url);
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        Log.i("CommonWebActivity load " + url);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void checkPayResult(String url) {
        if (url == null || !url.contains("pay_result=")) {
            return;
        }
        // For ".../done?pay_result=success", the caller gets RESULT_OK with "success". When
        // contains() matches but the query has no such parameter, null becomes "".
        String payResult = Uri.parse(url).getQueryParameter("pay_result");
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult == null ? "" : payResult));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only on the first page does it finish with the preset
        // cancel result.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
