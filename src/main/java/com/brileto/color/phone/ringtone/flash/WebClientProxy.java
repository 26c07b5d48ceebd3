package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Handed to setup from FeastManager on both branches of init.
 */
public class WebClientProxy implements WebResourceInterceptor {

    private ggjHolder unused;
}
