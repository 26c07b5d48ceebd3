package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import net.vallara.feast.ui.FeastWebView;

/**
 * A news page: loads the entry's url and tells the load listener when a page starts and finishes
 * (FeastView shows its loading page meanwhile).
 */
public class NewsAction extends FeastAction {

    public interface WebViewLoadListener {
        void onPageStart();

        void onPageFinish();
    }

    private NewsConfig config;
    private WebViewLoadListener loadListener;

    public void setConfig(NewsConfig config) {
        this.config = config;
    }

    public void setLoadListener(WebViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void open(Activity activity, FeastWebView webView) {
        load(webView, config.getFeastBean().getUrl());
    }

    @Override
    protected void onPageStarted(String url) {
        if (loadListener != null) {
            loadListener.onPageStart();
        }
    }

    @Override
    protected void onPageFinished(String url) {
        if (loadListener != null) {
            loadListener.onPageFinish();
        }
    }
}
