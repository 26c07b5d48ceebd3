package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

/**
 * Stand-in for the InMobi SDK's banner view: load() shows a plain teal 320x50 "Ad" banner and
 * reports onAdLoadSucceeded on the main thread (onAdLoadFailed for a placement id that is not
 * positive); a tap on it reports onAdClicked. No InMobi server is contacted.
 */
public class InMobiBanner extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiBanner.this,
                            new InMobiAdRequestStatus("Invalid placement id " + placementId));
                    return;
                }
                removeAllViews();
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0x00, 0x80, 0x80));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(InMobiBanner.this);
                        }
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                // This stub always uses 320x50 dp (640x100 px at density 2), where InMobi's banner
                // takes the size set with setBannerSize, and no InMobi server is asked for an ad.
                addView(ad, new LayoutParams((int) (320 * density), (int) (50 * density), Gravity.CENTER));
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
