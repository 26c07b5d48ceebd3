/*
 * Plays a Lottie guide animation for the safe box and replays it while the screen is visible. When
 * the animation ends, the listener schedules a GuideReplayRunnable 1.5 seconds later. onStart
 * shows and resumes the animation, attaches the listener and records a start time. onStop hides
 * the animation, drops pending replays, detaches the listener and cancels the animation, so
 * nothing replays while the screen is hidden. Pressing back finishes the screen and opens the safe
 * box home.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.GuideReplayRunnable;
import com.brileto.color.phone.ringtone.flash.GuideSkipClickListener;
import com.brileto.color.phone.ringtone.flash.R;

public class SafeBoxGuideActivity extends BaseActivity{
    private LottieAnimationView animationView;

    /**
     * Created when the activity object is built; pending replays are posted here so onStop can
     * remove them all at once.
     */
    private Handler handler = new Handler();

    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Each time the animation ends, a 1500 ms pause passes before the replay runnable for
            // this activity runs.
            handler.postDelayed(new GuideReplayRunnable(SafeBoxGuideActivity.this), 1500);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
        }
    };

    /**
     * Wall-clock milliseconds at the latest onStart; public, so code outside this class can read
     * it.
     */
    public long startTime;

    /**
     * Static accessor that exposes the animation view to code outside this class.
     */
    public static LottieAnimationView getAnimationView(SafeBoxGuideActivity activity) {
        return activity.animationView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d9);

        animationView = (LottieAnimationView) findViewById(R.id.ym);
        animationView.playAnimation();

        Analytics.logEvent("HidePhotos_Guide_Show", true);

        findViewById(R.id.yn).setOnClickListener(new GuideSkipClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        animationView.setVisibility(View.VISIBLE);
        animationView.resumeAnimation();
        // The listener is added on each start and removed in onStop, so it is attached once per
        // visible period.
        animationView.addAnimatorListener(animationListener);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        animationView.setVisibility(View.INVISIBLE);
        // Clearing the handler drops a replay that may still be waiting. Removing the listener
        // before cancelAnimation keeps the cancel from reaching onAnimationEnd and posting a new
        // replay.
        handler.removeCallbacksAndMessages(null);
        animationView.removeAnimatorListener(animationListener);
        animationView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After default back handling finishes this screen, the safe box home is started in a new
        // task.
        Intent intent = new Intent(this, SafeBoxHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
