/*
 * Shows a page in an untitled dialog with a close button. The caller must pass the page URL as the
 * tag when showing the fragment, because onCreateView loads getTag() directly.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.utils.RUtils;

/** Announcement page in a dialog; the page URL is the fragment's tag. */
public class WebViewDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_webview"), container, false);
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, following a link would leave the WebView for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        view.findViewById(RUtils.addRInfo("id", "fendatro_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
