/*
 * Interstitial session keyed by a slot id. load posts its result to the main thread and arms the
 * session. show uses up that arming to open AcbFakeInterstitialActivity and forwards the
 * activity's callbacks to the one listener set here. The listener field is read when each callback
 * fires, not when load or show is called.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

/**
 * myTarget's interstitial under the name the code uses (slot id + context): load() reports onLoad
 * on the main thread, or onNoAd without a slot; show() opens the framework's placeholder
 * full-screen ad and reports click, display and dismiss. Callers use two versions of the
 * listener, so every callback has an empty default.
 */
public class AdSession {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int slotId;
    private final Context context;
    private Listener listener;
    /**
     * Set only by a successful load and cleared by show, so each load allows at most one show.
     */
    private boolean loaded;

    public AdSession(int slotId, Context context) {
        this.slotId = slotId;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a listener when the post runs, the result is dropped and loaded stays
                // false, so a later show does nothing.
                if (listener == null) {
                    return;
                }
                // Slot ids of zero or below never load; for example, new AdSession(0, ctx) reports
                // onNoAd with the reason "no slot".
                if (slotId <= 0) {
                    listener.onNoAd("no slot", AdSession.this);
                    return;
                }
                loaded = true;
                listener.onLoad(AdSession.this);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // The callback is handed over before the activity is started. onFinish reports onShow and
        // then onDisplay, one after the other.
        AcbFakeInterstitialActivity.setPendingAd(new AcbFakeInterstitialActivity.AdListener() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onShow(AdSession.this);
                    listener.onDisplay(AdSession.this);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onDismiss(AdSession.this);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick(AdSession.this);
                }
            }
        });
        Intent intent = new Intent(context, AcbFakeInterstitialActivity.class);
        // Android requires a new task when starting an activity from a non-activity context, such
        // as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface Listener {
        default void onLoad(AdSession ad) {
        }

        default void onNoAd(String reason, AdSession ad) {
        }

        default void onClick(AdSession ad) {
        }

        default void onDisplay(AdSession ad) {
        }

        default void onShow(AdSession ad) {
        }

        default void onDismiss(AdSession ad) {
        }

        default void onVideoCompleted(AdSession ad) {
        }

        default void onVideoComplete(AdSession ad) {
        }

        default void onVideoPause(AdSession ad) {
        }
    }
}
