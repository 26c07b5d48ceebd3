/*
 * Handles messages on this Handler's looper: code 1 calls do__4(true) on the InMobiBanner given at
 * construction, and every other code does nothing.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Message;

import com.inmobi.ads.InMobiBanner;

public final class BannerHandler extends Handler {
    private InMobiBanner banner;

    public BannerHandler(InMobiBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                banner.do__4(true);
            default:
                return;
        }
    }
}
