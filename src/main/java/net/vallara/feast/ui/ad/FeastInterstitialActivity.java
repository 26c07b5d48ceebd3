/*
 * Hosts a FeastAdView full screen for the cpid and placements passed in the intent, with a close
 * button. onCreate() sets the layout, orientation and fullscreen flags, then reads the intent,
 * finds the views, wires the listeners and calls show(), in that order. A static FeastAdLoader,
 * shared by all instances, gets notifyStart() on an ad click, and in onDestroy() it gets
 * notifyStop() and is cleared. The activity finishes whenever it is restarted, and its base
 * context is wrapped so the audio service comes from the application context.
 */
package net.vallara.feast.ui.ad;

import android.app.ActionBar;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.FeastAdLoader;
import com.brileto.color.phone.ringtone.flash.FeastBaseActivity;
import com.brileto.color.phone.ringtone.flash.FeastLog;
import com.brileto.color.phone.ringtone.flash.AdType2;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.HashMap;

public class FeastInterstitialActivity extends FeastBaseActivity {

    private FeastAdView adView;
    private FrameLayout closeButton;
    private int cpid;
    private HashMap<AdType2, String> placements;

    /**
     * Static, so it outlives any single activity. Clearing it in onDestroy() means a loader gets
     * notifyStop() at most once.
     */
    private static FeastAdLoader feastAdLoader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feast_interstitial);
        // On API 26 exactly, orientation is left unspecified. Every other level locks it to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullscreen();
        initAndShowAd();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FeastLog.debug("FeastInterstitialActivity", "onRestart ");
        // Any return after the activity was stopped, for example coming back from the
        // FeastActivity that a click opened, closes the interstitial.
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * readIntent() must run before show(), and findViews() before setListeners(), because the
     * listeners are attached to the views found there.
     */
    private void initAndShowAd() {
        readIntent();
        findViews();
        setListeners();
        adView.show(cpid, placements);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adView.setFeastAdClickListener(new FeastAdView.FeastAdClickListener() {
            @Override
            public void onAdClicked() {
                if (feastAdLoader != null) {
                    feastAdLoader.notifyStart();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FeastLog.debug("FeastInterstitialActivity", "onDestroy ");
        FeastLog.debug("FeastInterstitialActivity", "feastAdLoader = null is" + (feastAdLoader == null));
        if (feastAdLoader != null) {
            feastAdLoader.notifyStop();
            feastAdLoader = null;
        }
        if (adView != null) {
            adView.stopVideo();
        }
    }


    private void findViews() {
        adView = (FeastAdView) findViewById(R.id.view_feast_ad_view_interstitial_activity);
        closeButton = (FrameLayout) findViewById(R.id.iv_close_feast_interstital_activity);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no extra, cpid is 0 and the ad view ignores clicks. The placements key "placemnets"
        // must match the sender's key exactly.
        cpid = intent.getIntExtra("cpid", 0);
        placements = (HashMap<AdType2, String>) intent.getSerializableExtra("placemnets");
        FeastLog.debug("FeastInterstitialActivity", "cpid =" + cpid + "mPlacements=" + placements);
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new AudioContextWrapper(newBase));
    }

    // Serves the audio service from the application context
    private class AudioContextWrapper extends ContextWrapper {

        public AudioContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only the audio service is taken from the application context. Every other service
            // name goes to the wrapped base context.
            if (Context.AUDIO_SERVICE.equals(name)) {
                return getApplicationContext()
                        .getSystemService(name);

            }
            return super.getSystemService(name);
        }
    }
}
