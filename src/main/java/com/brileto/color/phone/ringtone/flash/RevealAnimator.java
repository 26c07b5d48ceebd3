/*
 * Drives the show and hide transitions of a reveal view on top of BaseRevealAnimator, using the
 * inherited targetView, rootView and anchorView. setupAnimators must run first to build the
 * reusable scale and fade value animators, and bindAnchor records the anchor whose center becomes
 * the reveal point. startShow and startHide build a new AnimatorSet each time, pairing a circular
 * reveal (Lollipop and later) with the scale and alpha animator. The isAnimating flag keeps show
 * and hide alternating, and isFinished tracks whether a set is mid-run for isDismissed.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class RevealAnimator extends BaseRevealAnimator {
    private ValueAnimator revealAnimator;
    private ValueAnimator fadeOutAnimator;
    private Animator showAnimator;
    private Animator hideAnimator;
    private Runnable endAction;

    /**
     * True from a show until the next hide, so a second show or a hide without a show is ignored.
     */
    private boolean isAnimating;
    /**
     * Starts true so isDismissed reports dismissed before any animation has run.
     */
    private boolean isFinished = true;

    // Interpolator for smooth animations
    private Interpolator interpolator;

    // Reveal circle parameters
    private int originX, originY;
    private int revealX, revealY;

    public RevealAnimator(Activity activity) {
        super(activity);
        initInterpolator();
    }

    private void initInterpolator() {
        // Custom easing curve
        interpolator = InterpolatorFactory.create(0.38f, 0.11f, 0.23f, 1.01f);
    }

    @Override
    public void setupAnimators(View view) {
        super.setupAnimators(view);

        // Scale animation for content
        revealAnimator = ValueAnimator.ofFloat(0f, 1f);
        revealAnimator.setDuration(280);
        revealAnimator.setInterpolator(interpolator);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Scale runs from 0.2 to 1.0: at fraction 0.5 scale is 0.2 + 0.4 = 0.6, and alpha
                // rises with the fraction.
                float scale = 0.2f + (0.8f * value);
                float alpha = animation.getAnimatedFraction();

                targetView.setScaleX(scale);
                targetView.setScaleY(scale);
                targetView.setAlpha(alpha);
            }
        });

        // Fade out animation
        fadeOutAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeOutAnimator.setDuration(180);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Mirror of the show: at fraction 0.5 scale is 1 - 0.4 = 0.6 and alpha is 0.5, and
                // the view ends at scale 0.2 and alpha 0.
                float scale = 1f - (0.8f * value);
                float alpha = 1f - value;

                targetView.setScaleX(scale);
                targetView.setScaleY(scale);
                targetView.setAlpha(alpha);
            }
        });
    }

    @Override
    public void bindAnchor(View anchor, int originX, int originY) {
        // Both animator builders read anchorView to find the reveal center, and it is cleared when
        // a hide finishes.
        this.anchorView = anchor;
        super.bindAnchor(anchor, originX, originY);
    }

    @Override
    protected void setRevealOrigin(int x, int y) {
        // Kept for createShowAnimator, which subtracts it from the anchor center to get a point in
        // target-view coordinates.
        this.originX = x;
        this.originY = y;
        super.setRevealOrigin(x, y);
    }

    @Override
    protected void startShow() {
        if (!isAnimating) {
            isAnimating = true;
            super.startShow();
            // Built per show because the reveal center depends on where the anchor sits at that
            // moment.
            showAnimator = createShowAnimator();
            showAnimator.start();
        }
    }

    public void startHide(Runnable runnable) {
        if (isAnimating) {
            isAnimating = false;

            // With the root view detached the base hide runs at once, and the runnable is not
            // stored or run.
            if (rootView.getParent() == null) {
                super.hide();
            } else {
                // Stored so the hide set's end listener can run it after the base hide.
                endAction = runnable;
                hideAnimator = createHideAnimator();
                hideAnimator.start();
            }
        }
    }

    @Override
    public void hide() {
        startHide(null);
    }

    private Animator createShowAnimator() {
        List<Animator> animatorList = new ArrayList<Animator>();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        // Anchor center in window coordinates: location (100, 400) with size 48x48 gives (124,
        // 424), and subtracting origin (0, 300) gives the reveal point (124, 124).
        int anchorX = location[0] + anchorView.getWidth() / 2;
        int anchorY = location[1] + anchorView.getHeight() / 2;

        revealX = anchorX - originX;
        revealY = anchorY - originY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Create circular reveal animation
            float maxDistX = Math.max(Math.abs(revealX), Math.abs(revealX - targetView.getWidth()));
            float maxDistY = Math.max(Math.abs(revealY), Math.abs(revealY - targetView.getHeight()));
            float radius = (float) Math.sqrt((maxDistX * maxDistX) + (maxDistY * maxDistY));

            Animator revealAnim = ViewAnimationUtils.createCircularReveal(
                    targetView, revealX, revealY, 0, radius
            );
            revealAnim.setDuration(280);
            revealAnim.setInterpolator(interpolator);
            animatorList.add(revealAnim);
        }

        // Add scale animation
        targetView.setPivotX(revealX);
        targetView.setPivotY(revealY);
        animatorList.add(revealAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isFinished = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isFinished = false;
            }
        });

        // Both run 280 ms with the same interpolator, so they finish together, and below Lollipop
        // only the scale and alpha animator plays.
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    private Animator createHideAnimator() {
        List<Animator> animatorList = new ArrayList<Animator>();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int[] location1 = new int[2];
        targetView.getLocationInWindow(location1);

        int anchorX = location[0] + anchorView.getWidth() / 2;
        int anchorY = location[1] + anchorView.getHeight() / 2;

        // Unlike the show, this uses the target's current window position, not the stored origin,
        // so the circle closes toward where the anchor is now.
        revealX = anchorX - location1[0];
        revealY = anchorY - location1[1];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Create circular reveal animation
            float maxDistX = Math.max(Math.abs(revealX), Math.abs(revealX - targetView.getWidth()));
            float maxDistY = Math.max(Math.abs(revealY), Math.abs(revealY - targetView.getHeight()));
            float radius = (float) Math.sqrt((maxDistX * maxDistX) + (maxDistY * maxDistY));

            Animator revealAnim = ViewAnimationUtils.createCircularReveal(
                    targetView, revealX, revealY, radius, 0
            );
            revealAnim.setDuration(180);
            revealAnim.setInterpolator(new AccelerateInterpolator());
            animatorList.add(revealAnim);
        }

        // Add fade out animation
        targetView.setPivotX(revealX);
        targetView.setPivotY(revealY);
        animatorList.add(fadeOutAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isFinished = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isFinished = true;

                // Reset view properties for reuse
                targetView.setScaleX(1f);
                targetView.setScaleY(1f);
                targetView.setAlpha(1f);
                anchorView = null;

                // The base hide runs before endAction, and clearing endAction afterward means it
                // runs at most once.
                RevealAnimator.super.hide();

                if (endAction != null) {
                    endAction.run();
                    endAction = null;
                }
            }
        });

        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    @Override
    protected boolean isDismissed() {
        return isFinished;
    }
}
