/*
 * Full-screen activity that plays a short entry animation, shows a cached interstitial ad, and
 * finishes after the ad closes or fails. start passes a source and an animation type; onCreate
 * picks the scale or flipbook layout, and each setup schedules loadAndShowAd. The ad listener sets
 * adShown and logs events; on close it plays a Lottie exit animation in scale mode or finishes at
 * once in flipbook mode, and onResume repeats that exit once adShown is set. finish posts
 * event-bus messages, and onDestroy releases any ad still held and stops the loading view.
 */
package com.brileto.color.phone.ringtone.flash.ad;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.AdTopicTracker;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.AdDisplayTimer;
import com.brileto.color.phone.ringtone.flash.AdDurationBucket;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.AbstractInterstitialAd;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.view.FlipBookAdLoadingView;

public class WeelInterstitialAdTransformerActivity extends BaseActivity {

    private static final String TAG = WeelInterstitialAdTransformerActivity.class.getSimpleName();
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_ANIMATION_TYPE = "animation_type";

    /**
     * Values of the animation-type extra; onCreate treats any other value as neither, setting no
     * layout and loading no ad.
     */
    public static final int ANIM_TYPE_SCALE = 0;
    public static final int ANIM_TYPE_FLIPBOOK = 1;

    private AbstractInterstitialAd interstitialAd;
    private ProgressBar progressBar;
    private LottieAnimationView animationView;
    private FlipBookAdLoadingView loadingView;
    /**
     * Set in the listener's onShown and read in onResume to start the exit sequence when the user
     * returns from the ad.
     */
    private boolean adShown;

    public static void start(Context context, String source, int animationType) {
        Intent intent = new Intent(context, WeelInterstitialAdTransformerActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // NO_ANIMATION suppresses the system transition into this screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(PARAM_SOURCE, source);
        intent.putExtra(PARAM_ANIMATION_TYPE, animationType);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to the scale animation.
        int animationType = getIntent().getIntExtra(PARAM_ANIMATION_TYPE, ANIM_TYPE_SCALE);
        switch (animationType) {
            case ANIM_TYPE_SCALE:
                setContentView(R.layout.cq);
                setupScaleAnimation();
                break;
            case ANIM_TYPE_FLIPBOOK:
                setContentView(R.layout.il);
                setupFlipBookAnimation();
                break;
            // With an unknown type no content is set and loadAndShowAd is never scheduled, though
            // the window and immersive settings below still apply.
            default:
                break;
        }
        ViewUtils.configureWindow(this);
        SystemBarUtils.setImmersiveMode(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adShown) {
            // The exit runs as a zero-delay post rather than inline. progressBar is set only in
            // scale mode and loadingView only in flipbook mode, so the branches follow the layout
            // chosen in onCreate.
            BackgroundExecutor.postDelayed(() -> {
                if (progressBar != null) {
                    progressBar.animate().alpha(0.0f).setDuration(200).start();
                    animationView.setVisibility(View.VISIBLE);
                    animationView.addAnimatorListener(new AnimatorListenerAdapter2() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finish();
                        }
                    });
                    animationView.playAnimation();
                } else if (loadingView != null) {
                    finish();
                }
            }, 0);
        }
    }

    /**
     * Draws a 14dp rounded mask, fades it toward 0.4 alpha and grows it from 0.16 to full scale
     * over 120 ms, then calls loadAndShowAd after 120 ms so the ad appears as the growth ends.
     */
    private void setupScaleAnimation() {
        ImageView maskView = (ImageView) findViewById(R.id.i_);
        maskView.setBackground(DrawableFactory.createRoundedRect(getResources().getColor(R.color.cs),
                DisplayUtils.dpToPx(14.0f), false));
        maskView.animate()
                .alpha(0.4f)
                .setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.67f, 0.1f))
                .setDuration(120)
                .start();
        maskView.setScaleX(0.16f);
        maskView.setScaleY(0.16f);
        maskView.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(InterpolatorFactory.create(0.17f, 0.12f, 0.41f, 1f))
                .setDuration(120)
                .start();
        maskView.postDelayed(this::loadAndShowAd, 120);
        progressBar = (ProgressBar) findViewById(R.id.mp);
        // SRC_IN with white replaces the spinner's colour while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The Lottie view is only played after the ad closes, as the exit animation.
        animationView = (LottieAnimationView) findViewById(R.id.uo);
    }

    /**
     * Gives the content wrapper a 4dp rounded background of 0x66000000, a partly transparent
     * black, starts the flipbook loader, and tries to load the ad after 40 * 24 = 960 ms.
     */
    private void setupFlipBookAnimation() {
        loadingView = (FlipBookAdLoadingView) findViewById(R.id.ahr);
        View contentWrapper = findViewById(R.id.ahq);
        Drawable shadowDrawable = DrawableFactory.createRoundedRect(
                0x66000000, DisplayUtils.dpToPx(4.0f), false);
        contentWrapper.setBackground(shadowDrawable);

        loadingView.startLoading();
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || SystemBarUtils.isActivityAlive(WeelInterstitialAdTransformerActivity.this)) {
                    return;
                }
                loadAndShowAd();
            }
        }, 40 * 24);
    }

    private void loadAndShowAd() {
        getIntent().getStringExtra(PARAM_SOURCE);
        // The ad comes from the ResultPageAds cache for the interstitial placement; when nothing
        // is cached no listener or show happens and this method schedules no finish.
        interstitialAd = ResultPageAds.getCachedAd(AdPlacements.INTERSTITIAL);

        if (interstitialAd != null) {
            // The listener is attached before showAd so no callback is missed.
            interstitialAd.setListener(new AdDisplayTimer() {

                @Override
                public void onShown() {
                    super.onShown();
                    AdTopicTracker.logWeelAdShow();
                    adShown = true;
                }

                @Override
                public void onShortView(long stayTime) {
                    // stayTime is in milliseconds and integer division gives whole seconds, e.g.
                    // 2500 ms logs 2.
                    AdTopicTracker.logWeelAdClick(stayTime / 1000L);
                }

                @Override
                public void onAdClosed(boolean isClick, long stayTime) {
                    // The ad is released and nulled so onDestroy does not release it a second
                    // time.
                    if(interstitialAd != null){
                        interstitialAd.release();
                        interstitialAd = null;
                    }
                    BackgroundExecutor.postDelayed(() -> {
                        if (isFinishing() || SystemBarUtils.isActivityAlive(WeelInterstitialAdTransformerActivity.this)) {
                            return;
                        }
                        if (progressBar != null) {
                            progressBar.animate().alpha(0.0f).setDuration(200).start();
                            animationView.setVisibility(View.VISIBLE);
                            animationView.addAnimatorListener(new AnimatorListenerAdapter2() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    WeelInterstitialAdTransformerActivity.this.finish();
                                }
                            });
                            animationView.playAnimation();
                        } else if (loadingView != null) {
                            WeelInterstitialAdTransformerActivity.this.finish();
                        }
                    }, 0);
                    // The close event is logged only when the ad was dismissed without a click;
                    // the analytics event below covers both outcomes with a duration bucket label.
                    if (!isClick) {
                        AdTopicTracker.logWeelAdClose(stayTime / 1000L);
                    }
                    if (AdTopicTracker.isVersionAbove693()) {
                        Analytics.logEvent("Weel_Ad_Show_To_Click_After", "ad_disappear",
                                isClick ? "click" : "close",
                                isClick ? "click" : "close",
                                AdDurationBucket.toBucketLabel(stayTime));
                    }
                }

                @Override
                public void onError(AdError2 error) {
                    // On failure the ad is released and the activity closes at once with no
                    // transition animation.
                    if(interstitialAd != null){
                        interstitialAd.release();
                        interstitialAd = null;
                    }
                    WeelInterstitialAdTransformerActivity.this.finish();
                    WeelInterstitialAdTransformerActivity.this.overridePendingTransition(0, 0);
                }
            });
            // Marks the interstitial as shown and displays it over this activity; the pending
            // transition then applies the R.anim.p enter animation to whatever showAd started.
            InterstitialTracker.trackGreetingShown();
            interstitialAd.showAd(this, null);
            overridePendingTransition(R.anim.p, 0);
        }
    }

    @Override
    public void finish() {
        // Every call to finish, from the exit animation, the flipbook path or the error path,
        // posts these three event names after the activity starts finishing.
        super.finish();
        EventBus.post("FINISH_CALL_IDLE_ALERT_ACTIVITY");
        EventBus.post("FINISH_MESSAGE_ASSISTANT");
        EventBus.post("finish_charging_improver");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers destruction before the ad closed or failed, which would otherwise leave the ad
        // unreleased; the flipbook loader is stopped only if that mode was used.
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }
}
