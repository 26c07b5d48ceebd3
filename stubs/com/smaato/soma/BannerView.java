package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AdEvent2;
import com.brileto.color.phone.ringtone.flash.AdStatus;
import com.brileto.color.phone.ringtone.flash.AdStatusCode;
import com.brileto.color.phone.ringtone.flash.BannerStateCallback;
import com.brileto.color.phone.ringtone.flash.EventCallback;
import com.brileto.color.phone.ringtone.flash.EventDispatcher;
import com.brileto.color.phone.ringtone.flash.SmaatoBanner;

/**
 * Stand-in for the Smaato SDK's banner view (com.smaato.soma.BannerView), called members only:
 * addAdListener/removeAdListener add/remove an EventCallback, asyncLoadNewBanner() loads,
 * destroy() destroys.
 * Loading shows a plain orange "Ad" banner of the settings' size and reports SUCCESS to the
 * listeners (through the app's EventDispatcher, on the main thread) and onBannerLoaded; without
 * a publisher or ad space id it reports ERROR and onBannerFailed. No Smaato server is contacted.
 */
public class BannerView extends FrameLayout implements SmaatoBanner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdSettings adSettings = new AdSettings();
    private final EventDispatcher dispatcher = new EventDispatcher();
    private BannerStateCallback bannerStateListener;
    private boolean autoReload = true;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void addAdListener(EventCallback listener) {
        dispatcher.addListener(listener);
    }

    public void removeAdListener(EventCallback listener) {
        dispatcher.removeListener(listener);
    }

    /**
     * The flag is only stored and read back, so this stub never loads a banner by itself. Smaato's
     * BannerView, with auto reload on, fetches a new banner at intervals without another
     * asyncLoadNewBanner call.
     */
    public void setAutoReloadEnabled(boolean enabled) {
        autoReload = enabled;
    }

    public boolean isAutoReloadEnabled() {
        return autoReload;
    }

    public void setBannerStateListener(BannerStateCallback listener) {
        bannerStateListener = listener;
    }

    public void asyncLoadNewBanner() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = adSettings.getPublisherId() > 0 && adSettings.getAdSpaceId() > 0;
                if (ok) {
                    removeAllViews();
                    TextView ad = new TextView(getContext());
                    ad.setText("Ad");
                    ad.setGravity(Gravity.CENTER);
                    ad.setTextColor(Color.WHITE);
                    ad.setBackgroundColor(Color.rgb(0xf0, 0x80, 0x00));
                    float density = getResources().getDisplayMetrics().density;
                    addView(ad, new LayoutParams((int) (adSettings.getSize().getWidth() * density),
                            (int) (adSettings.getSize().getHeight() * density), Gravity.CENTER));
                    dispatcher.dispatch(new AdEvent2("banner"), new AdStatus(AdStatusCode.SUCCESS, ""));
                    if (bannerStateListener != null) {
                        bannerStateListener.onBannerLoaded(BannerView.this);
                    }
                } else {
                    dispatcher.dispatch(new AdEvent2("none"),
                            new AdStatus(AdStatusCode.ERROR, "publisher id or ad space id missing"));
                    if (bannerStateListener != null) {
                        bannerStateListener.onBannerFailed(BannerView.this);
                    }
                }
            }
        });
    }

    public void destroy() {
        dispatcher.clearListeners();
        bannerStateListener = null;
        removeAllViews();
    }
}
