/*
 * Drives the animated result card shown after a clean finishes. After the content appears,
 * showResult reads stored feedback prefs to choose one of two layouts. It fades in either the
 * checkmark with the saved text or the source label, pulses three icons on staggered timelines,
 * and bounces the action button; the end of that bounce closes the card while the activity is
 * alive. The feedbackPositive flag that showResult stores is read again in onLayoutComplete. That
 * method then moves either the checkmark or the source label toward the target label's center.
 * Clicks open the page for the card's style.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.List;

public class CleanResultCard extends BaseResultCard {
    private View checkmarkView;
    private LinearLayout footer;
    private TextView primaryText;
    private TextView secondaryText;
    /**
     * Holds false until showResult has run, so onLayoutComplete takes the source-label branch if
     * it is called first.
     */
    private boolean feedbackPositive;
    private ImageView leftIcon;
    private ImageView centerIcon;
    private ImageView rightIcon;
    private ImageView actionButton;
    private TextView sourceLabel;
    private TextView targetLabel;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the card, and that
     * is where the delayed showResult runs.
     */
    Handler handler = new Handler();
    public CleanResultCard(ResultPageActivity activity,  BaseResultCard.CardStyle style, boolean shouldShowAd, AbstractInterstitialAd interstitialAd, AdHostView adHostView, AbstractNativeAd nativeAd, List<ResultCardItem> items) {
        // Passes everything to the base card. When a native ad is given, its impression is logged
        // at once, and each click on it logs two events tagged CleanDone.
        super.initCard(activity, 2, style, shouldShowAd, interstitialAd, adHostView, nativeAd, items);
        if (nativeAd != null) {
            Analytics.trackEvent("SevenInOneAds_Shown", "Type", "CleanDone");
            nativeAd.setAdListener(clickedAd -> {
                Analytics.trackEvent("SevenInOneAds_Clicked_In_App", "Type", "CleanDone");
                Analytics.trackEvent("ResultPage_Cards_Click", "Type", "AD");
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pu;
    }

    @Override
    protected void onViewInflated(View view) {
        checkmarkView = ViewFinder.find(view, R.id.b1f);
        primaryText = (TextView) ViewFinder.find(view, R.id.b1h);
        secondaryText = (TextView) ViewFinder.find(view, R.id.b1i);
        leftIcon = (ImageView) ViewFinder.find(view, R.id.b1c);
        centerIcon = (ImageView) ViewFinder.find(view, R.id.b1d);
        rightIcon = (ImageView) ViewFinder.find(view, R.id.b1e);
        actionButton = (ImageView) ViewFinder.find(view, R.id.b1n);
        sourceLabel = (TextView) ViewFinder.find(view, R.id.b07);
        targetLabel = (TextView) ViewFinder.find(view, R.id.b09);
        footer = (LinearLayout) ViewFinder.find(view, R.id.b1a);
        // The footer's height is only known after a layout pass, so the margin is computed in a
        // posted runnable rather than immediately.
        footer .post((Runnable) () -> {
            int footerHeight = footer.getHeight();
            RelativeLayout.LayoutParams footerLayoutParams = (RelativeLayout.LayoutParams)footer.getLayoutParams();
            // Centers the footer vertically on the full screen height. For example, a 1920 px
            // screen with a 400 px footer gives a top margin of (1920 - 400) / 2 = 760.
            footerLayoutParams.topMargin = (DisplayUtils.getScreenHeight(getContext()) - footerHeight) / 2;
            footer.setLayoutParams(footerLayoutParams);
        });
    }

    @Override
    protected void onContentShown(View view) {
        // Waits 200 ms after the content appears before the result animations start.
        handler.postDelayed((Runnable)(() -> {
            showResult();
        }), 200L);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        openPage(cardStyle);
    }


    private void showResult() {
        // The display type is read before it is overwritten on the next line, so the order
        // matters. The flag is true only when the stored type is the CLEANED one and the feedback
        // value is not the string "0".
        feedbackPositive = TextUtils.equals(CleanFeedbackPrefs.getDisplayType(), "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED") && !TextUtils.equals(CleanFeedbackPrefs.getFeedbackValue(), "0");
        // After this write, a later showResult sees the OPTIMAL type and takes the plain branch,
        // unless CLEANED is stored again elsewhere.
        CleanFeedbackPrefs.saveDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        if (feedbackPositive) {
            primaryText.setText(CleanFeedbackPrefs.getFeedbackValue());
            secondaryText.setText(CleanFeedbackPrefs.getFeedbackSecondary());
            fadeInView(checkmarkView);
        } else {
            fadeInView(sourceLabel);
        }

        // For the left icon: 400 + 800 + 400 + 700 = 2300 ms of animation after an 800 ms delay.
        // The center icon takes 2450 ms after 550 ms, and the right icon 2800 ms after 300 ms, so
        // the three pulse out of step.
        animateScalePulse(leftIcon,800,400,800,400,700);

        animateScalePulse(centerIcon,550, 400,650,400,1000);

        animateScalePulse(rightIcon,300,400,1200,400,800);
        // The card is finished only from the end of the button's fade-out, which comes 300 + 400 +
        // 1750 + 400 = 2850 ms after the bounce starts.
        animateButtonBounce(actionButton, new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips finishCard when the activity is gone, finishing or already closing,
                // because the animation can outlive the screen.
                if (activity != null && !activity.isFinishing() && !activity.isClosing) {
                    finishCard();
                }

            }
        });
    }

    // grows in, shrinks out, grows in again, then shrinks away; each phase has its own duration
    private void animateScalePulse(View view, long startDelay, long firstGrowDuration, long firstShrinkDuration, long secondGrowDuration, long secondShrinkDuration) {
        view.setScaleY(0.4F);
        view.setScaleX(0.4F);
        // Splits one linear 0..1 animator into four phases by cumulative share. For the left icon
        // (400, 800, 400, 700 of 2300 ms), the cut points are about 0.174, 0.522 and 0.696.
        long totalDuration = firstGrowDuration + firstShrinkDuration + secondGrowDuration + secondShrinkDuration;
        float firstGrowEnd = (float)firstGrowDuration / (float)totalDuration;
        float firstShrinkEnd = (float)(firstGrowDuration + firstShrinkDuration) / (float)totalDuration;
        float secondGrowEnd = (float)(firstGrowDuration + firstShrinkDuration + secondGrowDuration) / (float)totalDuration;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(totalDuration).addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
            float value = (Float)animation.getAnimatedValue();
            // Each branch rescales its slice of the value to a local phase from 0 to 1. Scale runs
            // 0.4 to 1.4, back to 0.4, up to 1.4 again, and alpha follows from 0 to 1 and back.
            if (value <= firstGrowEnd) {
                float phase = value / firstGrowEnd;
                view.setAlpha(phase);
                view.setScaleX(phase + 0.4F);
                view.setScaleY(phase + 0.4F);
            } else if (value > firstGrowEnd && value <= firstShrinkEnd) {
                float phase = (value - firstGrowEnd) / (firstShrinkEnd - firstGrowEnd);
                view.setAlpha(1.0F - phase);
                view.setScaleX(1.4F - phase);
                view.setScaleY(1.4F - phase);
            } else if (value > firstShrinkEnd && value <= secondGrowEnd) {
                float phase = (value - firstShrinkEnd) / (secondGrowEnd - firstShrinkEnd);
                view.setAlpha(phase);
                view.setScaleX(0.4F + phase);
                view.setScaleY(phase + 0.4F);
            } else {
                // Here phase counts down from 1 to 0, so scale falls from 1.4 to 0 and alpha from
                // 1 to 0. The icon ends invisible instead of returning to 0.4.
                float phase = 1.0F - (value - secondGrowEnd) / (1.0F - secondGrowEnd);
                view.setAlpha(phase);
                view.setScaleX(1.4F * phase);
                view.setScaleY(phase * 1.4F);
            }

        });
        valueAnimator.start();
    }

    private void fadeInView(View view) {
        // Only the alpha and vertical scale are animated: the view unfolds vertically over 200 ms
        // after a 100 ms delay, and its horizontal scale is left as it was.
        view.setAlpha(0.0F);
        view.setScaleY(0.0F);
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(100L);
        animator.setDuration(200L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                view.setAlpha(value);
                view.setScaleY(value);
            }
        });
        animator.start();
    }


    private void animateButtonBounce(View view, AnimatorListenerAdapter2 listener) {
        view.setAlpha(0.0F);
        view.setScaleY(0.0F);
        view.setScaleX(0.0F);
        // The sequence overshoots from 0 to 1.1 in 300 ms, settles to 1.0 over 400 ms, holds, then
        // shrinks and fades to 0 over 400 ms.
        ValueAnimator growIn = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        growIn.setDuration(300L).setInterpolator(new DecelerateInterpolator());
        growIn.addUpdateListener((ValueAnimator.AnimatorUpdateListener)(animation) -> {
            float value = (Float)animation.getAnimatedValue();
            view.setAlpha(value);
            view.setScaleX(1.1F * value);
            view.setScaleY(1.1F * value);
        });
        ValueAnimator scaleSettle = ValueAnimator.ofFloat(new float[]{1.1F, 1.0F});
        scaleSettle.setDuration(400L).setInterpolator(new LinearInterpolator());
        scaleSettle.addUpdateListener((ValueAnimator.AnimatorUpdateListener)(animation) -> {
            float value = (Float)animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
        // Has no update listener; it only adds a 1750 ms pause between the settle and the fade-out
        // in the sequence.
        ValueAnimator hold = ValueAnimator.ofFloat(new float[]{1.0F, 1.0F});
        hold.setDuration(1750L);
        ValueAnimator fadeOut = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        fadeOut.setDuration(400L).setInterpolator(new DecelerateInterpolator());
        fadeOut.addUpdateListener((ValueAnimator.AnimatorUpdateListener)(animation) -> {
            float value = (Float)animation.getAnimatedValue();
            view.setAlpha(value);
            view.setScaleX(value);
            view.setScaleY(value);
        });
        // The listener is attached to the last animator only, so its onAnimationEnd fires when the
        // whole 2850 ms sequence completes.
        fadeOut.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[]{growIn, scaleSettle, hold, fadeOut});
        animatorSet.start();
    }

    @Override
    protected void onLayoutComplete() {
        super.onLayoutComplete();
        int[] location = new int[2];
        // The same array is reused for each lookup, so each center must be computed before the
        // next getLocationInWindow call overwrites it.
        sourceLabel.getLocationInWindow(location);
        int sourceCenterY = location[1] + sourceLabel.getHeight() / 2;
        targetLabel.getLocationInWindow(location);
        int targetCenterY = location[1] + targetLabel.getHeight() / 2;
        ValueAnimator animator;
        if (feedbackPositive) {
            // Here the animated value is the checkmark's scale (1.0 down to 0.8). The translation
            // therefore uses the animated fraction to move the full offset over the 360 ms.
            animator = ValueAnimator.ofFloat(new float[]{1.0F, 0.8F});
            animator.setDuration(360L).setInterpolator(interpolator);
            // The gap between the target label's center and the checkmark's own center.
            checkmarkView.getLocationInWindow(location);
            float offset = (float) (targetCenterY - location[1] - checkmarkView.getHeight() / 2);
            animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
                float value = (Float) animation.getAnimatedValue();
                checkmarkView.setScaleX(value);
                checkmarkView.setScaleY(value);
                checkmarkView.setTranslationY(offset * animation.getAnimatedFraction());
            });
            animator.start();
            // The source label is dropped from layout at once in this branch, because the
            // checkmark carries the result.
            sourceLabel.setVisibility(View.GONE);
        } else {
            animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            animator.setDuration(360L).setInterpolator(interpolator);
            float offset = (float) (targetCenterY - sourceCenterY);
            animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
                float value = (Float) animation.getAnimatedValue();
                sourceLabel.setTranslationY(offset * value);
            });
            animator.start();
            // INVISIBLE keeps the checkmark's layout space, so the labels' positions stay where
            // they were measured above.
            checkmarkView.setVisibility(View.INVISIBLE);
        }

        interpolator();
        startCardViewPulse();
    }

    private void startCardViewPulse() {
        // The animator is built and started only for the CARD_VIEW style; other styles skip it.
        if (cardStyle == CardStyle.CARD_VIEW) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            valueAnimator.setDuration(1760L);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.setStartDelay(0L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                }
            });
            valueAnimator.start();
        }
    }
}
