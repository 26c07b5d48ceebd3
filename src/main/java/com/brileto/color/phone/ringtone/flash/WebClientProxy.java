package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Handed to setup from FeastManager on both branches of init.
 */
public class WebClientProxy implements WebResourceInterceptor {

    private static final WebClientProxy INSTANCE = new WebClientProxy();
    private WebInterceptorConfig config;

    public static WebClientProxy getInstance() {
        return INSTANCE;
    }

    public void setup(WebInterceptorConfig.Builder builder) {
        config = builder.build();
    }

    /**
     * Nothing is served locally: every request of a Feast page goes to the WebView's own loading.
     */
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }
}
