package com.brileto.color.phone.ringtone.flash;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a Feast web page's resource request itself, or returns null to let the WebView load it.
 */
public interface WebResourceInterceptor {
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
