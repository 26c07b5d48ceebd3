/*
 * Full-screen activity that shows an InterstitialView handed over through the static
 * interstitialView field, which must be set before the activity starts; if it is null, onCreate
 * finishes at once. onCreate moves the view into the layout's container, makes its close button
 * log a close event and finish, and shows the preloaded ad for the view's placement. The start and
 * stop callbacks use the view's ad-choice flag to decide whether leaving the screen ends the
 * activity. onDestroy tears the view down, tells its listener the ad closed and clears the static
 * field, which RedirectTimeoutHandler also reads.
 */
package com.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad.adcaffe.network.AdCaffeManager;
import com.brileto.color.phone.ringtone.flash.AdEvent;
import com.brileto.color.phone.ringtone.flash.EventTracker;
import com.brileto.color.phone.ringtone.flash.LogTags;
import com.brileto.color.phone.ringtone.flash.R;

public class InterstitialActivity extends Activity {
    /**
     * Shared static slot between the launcher, this activity and RedirectTimeoutHandler; it holds
     * the view across the activity start.
     */
    public static InterstitialView interstitialView;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        FrameLayout container = findViewById(R.id.container);
        if (interstitialView != null) {
            interstitialView.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The close event is tracked only when the view has a helper, and any
                        // exception is swallowed so that finish() below still runs.
                        if (interstitialView.getHelper() != null) {
                            AdEvent adEvent = new AdEvent(context);
                            adEvent.setType(LogTags.AD_EVENT);
                            adEvent.setPage("close").setAction("close").setCode("5001");
                            interstitialView.getTracker().track(adEvent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    finish();
                }
            });
            // A view can have only one parent, so it is detached from any earlier container first;
            // without this, addView would throw IllegalStateException.
            if ((ViewGroup) interstitialView.getParent() != null) {
                ViewGroup parent = (ViewGroup) interstitialView.getParent();
                parent.removeView(interstitialView);
            }
            container.addView(interstitialView);
            interstitialView.showPreloadedAd(interstitialView.getmPlacementID());
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("InterstitialActivity", "Resume");
    }

    @Override
    protected void onStart() {
        // Coming back after an ad-choice click clears the flag, so the next onStop closes the ad
        // again.
        if (interstitialView != null && interstitialView.isAdChoiceClicked()) {
            interstitialView.setAdChoiceClicked(false);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the screen closes the ad unless the user went to the ad-choice page, in which
        // case the activity stays alive for their return.
        if (interstitialView != null && !interstitialView.isAdChoiceClicked()) {
            finish();
        }
        super.onStop();
        Log.i("InterstitialActivity", "Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialView != null) {
            interstitialView.cancelHandlerCallback();
            interstitialView.stopRedirectLoading();
            if (interstitialView.getInterstitialAdListener() != null) {
                interstitialView.getInterstitialAdListener().onAdClosed(interstitialView);
            }
            interstitialView.release();
        }
        Log.i("InterstitialActivity", "Destroy");
        // Cleared after release so a later launch without a new view finishes instead of reusing a
        // released one.
        interstitialView = null;
    }


    // Handles the redirect timeout (message 0) and reports the failed redirect.
    public static class RedirectTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // The null check matters because onDestroy may already have cleared the field before a
            // delayed timeout message arrives.
            if (interstitialView != null && message.what == 0) {
                interstitialView.hideProgressSpinner();
                interstitialView.setRedirectHint("Failed to Redirect");
                // Resetting the click count lets the user tap the ad again after the failed
                // redirect.
                interstitialView.setClickCount(0);
                interstitialView.stopRedirectLoading();
                Log.i("AdCaffe2", "Redirect Time out");

                AdEvent adEvent = new AdEvent(interstitialView.getContext().getApplicationContext());
                adEvent.setType(LogTags.AD_EVENT);
                adEvent.setPage("redirect");
                adEvent.setAction("redirectfail");
                adEvent.setCode("4002");

                // The advertising ID is attached only when GDPR consent has been granted.
                if(AdCaffeManager.getInstance(interstitialView.getContext().getApplicationContext()).isGDPRGranted()) {
                    adEvent.setGaid(AdCaffeManager.getInstance(interstitialView.getContext().getApplicationContext()).getGaid());
                }
                EventTracker eventTracker = new EventTracker(interstitialView.getContext().getApplicationContext());
                eventTracker.track(adEvent);
            }
        }
    }
}
