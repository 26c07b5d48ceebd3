package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Life cycle of the embedded web views: settings for showing result pages, pause and resume with
 * the screen, and a full teardown.
 */
public class WebViewUtils {

    /**
     * JavaScript and DOM storage on, pages fitted to the width; with zoom the page can be pinched.
     */
    public static void setup(WebView webView, Context context, boolean zoom) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabasePath(context.getDir("webview", Context.MODE_PRIVATE).getPath());
    }

    public static void resume(WebView webView) {
        webView.onResume();
        webView.resumeTimers();
    }

    public static void pause(WebView webView) {
        webView.onPause();
        webView.pauseTimers();
    }

    public static void destroy(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
