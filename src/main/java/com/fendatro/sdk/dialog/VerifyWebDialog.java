/*
 * Shows a web page in a dialog and turns a ticket the page hands back into a TicketData for the
 * caller. The constructor supplies the URL and the result listener. onCreateView loads the page
 * and registers TicketBridge. TicketBridge.onTicket moves to the main thread, closes the dialog
 * and then passes the three values on. The close button only dismisses, so it delivers no result.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.TicketData;
import com.fendatro.sdk.utils.RUtils;

/**
 * 网页人机验证：加载验证页，页面通过 window.fendatro.onTicket(csession_id, sig, token) 交回票据
 */
public class VerifyWebDialog extends DialogFragment {
    private String mUrl;
    private ITicketDataResult mResult;

    /**
     * The framework needs this constructor to recreate the fragment. An instance built this way
     * has no URL or listener, so it loads nothing and drops any ticket.
     */
    public VerifyWebDialog() {
    }

    public VerifyWebDialog(String url, ITicketDataResult result) {
        mUrl = url;
        mResult = result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_verify_web"), container, false);
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_wv_verify"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new TicketBridge(), "fendatro");
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_verify_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    class TicketBridge {
        @JavascriptInterface
        public void onTicket(final String csession_id, final String sig, final String token) {
            // Bridge methods run on a WebView background thread, so the dismiss and the listener
            // call are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    if (mResult != null) {
                        TicketData data = new TicketData();
                        data.setCsession_id(csession_id);
                        data.setSig(sig);
                        data.setToken(token);
                        mResult.onTicketData(data);
                    }
                }
            });
        }
    }

    public interface ITicketDataResult {
        void onTicketData(TicketData data);
    }
}
