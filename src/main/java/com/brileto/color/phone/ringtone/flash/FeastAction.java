/*
 * Subclasses implement open; load prepares a given webview by enabling JavaScript and DOM storage
 * and installing a client that forwards page start and finish to the overridable hooks and sends
 * every resource request through WebClientProxy, then loads the url.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.vallara.feast.ui.FeastWebView;

/**
 * What a Feast page does in its FeastWebView: open loads the page's url from the list (game or
 * news), with the app's resource interceptor (WebClientProxy) in between.
 */
public abstract class FeastAction {

    public abstract void open(Activity activity, FeastWebView webView);

    public void onDestroy() {
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(String url) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void load(FeastWebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // This replaces any client set earlier on the same webview, so the hooks fire only for the
        // action that called load last.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FeastAction.this.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FeastAction.this.onPageFinished(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response from the proxy lets the WebView fetch the resource itself, as
                // WebViewClient defines.
                return WebClientProxy.getInstance().shouldInterceptRequest(view, request);
            }
        });
        FeastLog.d("FeastAction", "open " + url);
        // A null url loads a blank page instead of passing null to loadUrl.
        webView.loadUrl(url == null ? "about:blank" : url);
    }
}
