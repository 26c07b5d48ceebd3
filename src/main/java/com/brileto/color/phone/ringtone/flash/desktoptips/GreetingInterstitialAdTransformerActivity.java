/*
 * Starts an activity that reads the from and pause_content extras and hands control to the
 * launcher's desktop tips manager. Without a Launcher or tips manager it finishes at once.
 * Otherwise it may pause the content ad first, then gives the from value and a callback to
 * runIfEnabled. The callback dismisses every tip and closes the activity.
 */
package com.brileto.color.phone.ringtone.flash.desktoptips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.DesktopTipsManager;
import com.brileto.color.phone.ringtone.flash.Launcher;

/**
 * A see-through screen between a desktop tip that the user closed and the interstitial shown for
 * it: it shows the tips' cached interstitial, then closes the tips and itself.
 */
public class GreetingInterstitialAdTransformerActivity extends Activity {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_FROM_USER = "from_user";
    private static final String EXTRA_PAUSE = "pause_content";

    public static void start(Context context, String from, boolean fromUser, boolean pauseContentAd) {
        Intent intent = new Intent(context, GreetingInterstitialAdTransformerActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FROM_USER, fromUser);
        intent.putExtra(EXTRA_PAUSE, pauseContentAd);
        // The intent goes out through ActivityLauncher.launch rather than context.startActivity.
        ActivityLauncher.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Launcher launcher = Launcher.getLauncher(this);
        // A missing launcher and a launcher without a tips manager both end in the early finish
        // below.
        final DesktopTipsManager tips = launcher == null ? null : launcher.getDesktopTipsManager();
        if (tips == null) {
            finish();
            return;
        }
        // A missing extra reads as false, so the content ad is paused only when start was given
        // true.
        if (getIntent().getBooleanExtra(EXTRA_PAUSE, false)) {
            tips.pauseContentAd();
        }
        // The activity finishes only inside this callback, after the tips are dismissed.
        tips.runIfEnabled(getIntent().getStringExtra(EXTRA_FROM), () -> {
            tips.dismissAll();
            finish();
        });
    }
}
