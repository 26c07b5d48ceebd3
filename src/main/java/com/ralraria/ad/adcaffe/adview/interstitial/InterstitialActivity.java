/*
 * Full-screen host for an interstitial ad view passed in through the static currentAd field, which
 * must be set before the activity starts. onCreate attaches that view and wires its close button
 * to send a close event and finish. It then fills the view from AdRepository's cached ad, or hides
 * it and reports a display failure to its listener. Stopping the activity finishes it. onDestroy
 * cancels the ad's timer, releases the ad, notifies onAdClosed and clears currentAd.
 * RedirectTimeoutHandler uses the same static field to give up on a redirect that took too long.
 */
package com.ralraria.ad.adcaffe.adview.interstitial;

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

import com.brileto.color.phone.ringtone.flash.AdEventBuilder;
import com.brileto.color.phone.ringtone.flash.AdEventSender;
import com.brileto.color.phone.ringtone.flash.AdEventType;
import com.brileto.color.phone.ringtone.flash.AdRepository;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.InterstitialAd;
import com.brileto.color.phone.ringtone.flash.InterstitialAdLoader;
import com.brileto.color.phone.ringtone.flash.InterstitialAdSlot;
import com.brileto.color.phone.ringtone.flash.InterstitialResources;
import com.brileto.color.phone.ringtone.flash.InterstitialSettings;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralraria.ad.adcaffe.Model.Ad;

public class InterstitialActivity extends Activity {

    /**
     * Static hand-off slot shared by the activity and RedirectTimeoutHandler. It is null until a
     * caller sets it and again after onDestroy.
     */
    public static InterstitialAd currentAd;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(InterstitialResources.layout.activity_interstitial);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container;

        context = this;
        container = (FrameLayout) findViewById(InterstitialResources.id.container);
        
        // With no ad set there is nothing to show, so the activity finishes at once.
        if(currentAd != null) {
        	currentAd.getCloseButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					try {
			               // The close event is sent only when the ad has a helper. Any exception
			               // while building or sending it is printed, and the activity still
			               // finishes.
			               if (currentAd.getHelper() != null) {
			            	   AdEventBuilder builder = new AdEventBuilder(context);
			            	   builder.eventType = AdEventType.CLICK;
			            	   builder.setName("close").setType("close").setCode("5001");
			            	   currentAd.getTracker().send(builder);
			               }
			           } catch (Exception e) {
			        	   ThrowableExtension.printStackTrace(e);
			           }
					InterstitialActivity.this.finish();
				}
			});
        	
            // A View can have only one parent, so the ad is removed from any earlier parent first.
            // Without this, addView throws IllegalStateException.
            if ((ViewGroup) currentAd.getParent() != null) {
                ((ViewGroup) currentAd.getParent()).removeView(currentAd);
            }
        	container.addView(currentAd);

            // Show the cached ad, or hide the view when none is available
            InterstitialAd interstitial = currentAd;
            String placementId = interstitial.getmPlacementID();
            // The loader is created on first use and stored on the ad, so later displays reuse it.
            if (interstitial.loader == null) {
                interstitial.loader = new InterstitialAdLoader(interstitial.context, interstitial);
            }
            InterstitialAdLoader loader = interstitial.loader;
            String trackingId = interstitial.trackingId;
            InterstitialAdSlot slot = loader.adSlot;
            InterstitialAd target = loader.ad;
            // Display works on the loader's ad and slot context. With a cached ad, the image loads
            // from main_image_url, the impression is tracked with the ad's trackingId and
            // placement ID, and the listener gets onAdDisplayed.
            Ad ad = AdRepository.getInstance(slot.context).getCachedAd();
            if (ad != null) {
                target.getInterstitialAdListener();
                target.setVisibility(View.VISIBLE);
                ImageLoader.with(slot.context).load(ad.main_image_url).into(target.getImageView());
                target.setAdDisplayed(ad);
                target.getTracker().trackImpression(ad, trackingId, placementId);
                target.getInterstitialAdListener().onAdDisplayed();
            } else {
                // With no cached ad the view is hidden and onAdDisplayFailed is reported, but the
                // activity stays open until closed.
                target.setVisibility(View.GONE);
                target.getInterstitialAdListener().onAdDisplayFailed();
            }
            InterstitialSettings.get(loader.context);
            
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
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the screen closes the ad instead of keeping it in
        // the back stack.
        finish();
        Log.i("InterstitialActivity", "Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The timer is cancelled and the ad released before its listener, if any, hears
        // onAdClosed.
        if(currentAd != null) {
	        if(currentAd.timer != null) {
	        	currentAd.timer.cancel();
	        }
	        currentAd.release();
	        if(currentAd.getInterstitialAdListener() != null) {
	           currentAd.getInterstitialAdListener().onAdClosed();
	        }
        }
        Log.i("InterstitialActivity", "Destroy");
        // Clearing the static field drops the ad view once the activity is gone. It also makes
        // RedirectTimeoutHandler ignore later messages.
        currentAd = null;
    }
    
    /**
     * Handler for redirect timeouts. It acts only on messages whose what is 0, and only while
     * currentAd is set.
     */
    public static final class RedirectTimeoutHandler extends Handler {
    	@Override
    	public final void handleMessage(Message msg) {
    		if(currentAd == null) {
    			return;
    		}
    		
    		// On timeout the redirect is stopped, the hint is set to the failure text, the click
    		// count is reset to 0 and the ad is released. A redirectfail click event with code
    		// 4002 is then sent through a new AdEventSender.
    		if (msg.what == 0) {
                currentAd.stopRedirect();
                currentAd.setRedirectHint("Failed to Redirect");
                currentAd.setClickCount(0);
                currentAd.release();

                Log.i("AdCaffe2", "Redirect Time out");

                AdEventBuilder b = new AdEventBuilder(currentAd.getContext().getApplicationContext());
                b.eventType = AdEventType.CLICK;
                b.setName("redirect");
                b.setType("redirectfail");
                b.setCode("4002");
                // The redirect URL is attached as the extra only when the settings' reportRedirect
                // flag is set. The settings are looked up from the application context on each
                // access.
                if (InterstitialSettings.get(currentAd.getContext().getApplicationContext()).reportRedirect) {

                	b.setExtra(InterstitialSettings.get(currentAd.getContext().getApplicationContext()).redirectUrl);
                }
                
                new AdEventSender(currentAd.getContext().getApplicationContext()).send(b);
            }
    	}
    }
}
