/*
 * Handles messages for an ad event handler that is held only by weak reference, so pending
 * messages do not keep it alive and are dropped once it is collected. Message 0 stops page
 * loading, preferring a web handler's own webView and otherwise casting its view to AdWebView. Any
 * failure, including a view of another type, is reported, and finishMessage runs on every path
 * through that case. Other message codes are ignored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
    private WeakReference<AdEventHandler> ownerRef;

    WeakHandler(AdEventHandler adEventHandler) {
        this.ownerRef = new WeakReference<>(adEventHandler);
    }

    @Override
    public final void handleMessage(Message msg) {
        AdEventHandler adEventHandler = this.ownerRef.get();
        if (adEventHandler != null) {
            switch (msg.what) {
                case 0:
                    try {
                        if (adEventHandler instanceof WebAdEventHandler) {
                            WebAdEventHandler webAdEventHandler = (WebAdEventHandler) adEventHandler;
                            if (webAdEventHandler.webView != null) {
                                webAdEventHandler.webView.stopLoading();
                                break;
                            }
                        }
                        AdWebView adWebView = (AdWebView) adEventHandler.getView();
                        if (adWebView != null) {
                            adWebView.stopLoading();
                            break;
                        }
                    } catch (Exception e) {
                        ErrorReporter2.getInstance().report(new AdErrorEvent(e));
                        return;
                    } finally {
                        adEventHandler.finishMessage();
                    }
                default:
                    return;
            }
        }
    }
}
