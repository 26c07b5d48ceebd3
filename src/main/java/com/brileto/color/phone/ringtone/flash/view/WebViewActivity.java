package com.brileto.color.phone.ringtone.flash.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AppConfig;

/**
 * Shows a web page (search results, privacy policy, terms of service) in a WebView. Links open
 * in the same view; back goes back in the page history before it closes the screen.
 */
public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_JAVASCRIPT = "javascript";
    public static final String EXTRA_ZOOM = "zoom";

    private WebView webView;

    /** A page that runs scripts when javaScript is set (search results need them). */
    public static Intent createIntent(String url, boolean javaScript) {
        return createIntent(url, javaScript, false);
    }

    public static Intent createIntent(String url, boolean javaScript, boolean zoom) {
        Intent intent = new Intent(AppConfig.appContext(), WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_JAVASCRIPT, javaScript);
        intent.putExtra(EXTRA_ZOOM, zoom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newIntent(String url, boolean javaScript, boolean zoom) {
        return createIntent(url, javaScript, zoom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_JAVASCRIPT, false));
        boolean zoom = getIntent().getBooleanExtra(EXTRA_ZOOM, false);
        settings.setSupportZoom(zoom);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
