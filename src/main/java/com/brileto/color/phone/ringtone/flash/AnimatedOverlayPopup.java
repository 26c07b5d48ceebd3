/*
 * Adds animated show and dismiss to OverlayPopup, growing the content out of the anchor's center
 * and shrinking it back into it. showAsDropDown stores the anchor and widens both offsets by
 * margin. The base class then calls showAt(x, y), recorded here, and show(), which attaches the
 * container and starts an AnimatorSet built from those values. Dismissal runs the reverse set and
 * removes the container only when it ends. The showing flag keeps repeated show or dismiss calls
 * from restarting animations, and touchable blocks touch dispatch while either set runs.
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

public class AnimatedOverlayPopup extends OverlayPopup {
    /**
     * True from show() until a dismiss starts, not until the exit ends; it guards both show and
     * dismissWithCallback.
     */
    private boolean showing;
    private ValueAnimator enterAnimator;
    private Animator showAnimator;
    private ValueAnimator exitAnimator;
    /**
     * show() checks this set to cut off an exit that is still running.
     */
    private Animator hideAnimator;

    /**
     * Where the base class placed the content; the show pivot is measured from here.
     */
    private int contentX, contentY;
    private int pivotX, pivotY;

    /**
     * Read through isTouchable(); the container swallows touches while it is false.
     */
    private boolean touchable = true;

    private Runnable dismissCallback;

    private Interpolator interpolator;

    private int margin;

    public AnimatedOverlayPopup(Activity activity) {
        super(activity);

        initInterpolator();
    }


    private void initInterpolator() {
        // Shared by the enter scale/alpha and the show-side circular reveal, so both ease alike.
        interpolator = InterpolatorFactory.create(0.38f, 0.11f, 0.23f, 1.01f);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // Must exist before the first show, since createShowAnimator adds it to its set. Scale
        // starts at 0.2, not 0: fraction 0.5 gives scale 0.6 and alpha 0.5.
        enterAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        enterAnimator.setDuration(280);
        enterAnimator.setInterpolator(interpolator);
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = 0.2f + 0.8f * animation.getAnimatedFraction();
                float alpha = animation.getAnimatedFraction();
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                contentView.setAlpha(alpha);
            }
        });


        // Mirror of the enter curve over 180 ms, ending at scale 0.2 and alpha 0.
        exitAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        exitAnimator.setDuration(180);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = 1.0f - 0.8f * animation.getAnimatedFraction();
                float alpha = 1.0f - animation.getAnimatedFraction();
                contentView.setScaleX(scale);
                contentView.setScaleY(scale);
                contentView.setAlpha(alpha);
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        this.anchor = anchor;
        // Margin 8 with offsets (0, 4) places the content as offsets (8, 12) would.
        super.showAsDropDown(anchor, xOffset + margin, yOffset + margin);
    }

    @Override
    protected void showAt(int x, int y) {
        // Set only on the showAsDropDown path; the public showAt(View, int, int) calls placeAt
        // directly and leaves these as they were.
        this.contentX = x;
        this.contentY = y;
        super.showAt(x, y);
    }

    @Override
    protected void show() {
    /*
     * show animator
     * */
        if (!showing) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                // Ending the exit animation now removes the popup and clears the anchor, so the
                // anchor set for this show is kept.
                View showAnchor = anchor;
                hideAnimator.cancel();
                anchor = showAnchor;
            }
            showing = true;
            super.show();

            // Built fresh on each show because the pivot depends on where anchor and content are
            // now.
            showAnimator = createShowAnimator();
            showAnimator.start();
        }
    }

    /**
     * A call while not showing does nothing, and its callback never runs.
     */
    public void dismissWithCallback(Runnable callback) {
        if (showing) {
            showing = false;
            // A container that was never attached is removed at once, with no animation and
            // without running the callback.
            if (container.getParent() == null) {
                super.dismiss();
            } else {
                dismissCallback = callback;
                hideAnimator = createHideAnimator();
                hideAnimator.start();
            }
        }
    }

    @Override
    public void dismiss() {
        dismissWithCallback(null);
    }

    private Animator createShowAnimator() {

        final List<Animator> animators = new ArrayList<>();

        AnimatorSet set;

        int[] coordinate = new int[2];
        anchor.getLocationInWindow(coordinate);
        int cardPosX = coordinate[0] + anchor.getWidth() / 2;
        int cardPosY = coordinate[1] + anchor.getHeight() / 2;
        pivotX = cardPosX - contentX;
        // Pivot is the anchor's center relative to the content: anchor at (100, 200) sized 40×40
        // has center (120, 220); content at (80, 260) gives pivot (40, -40).
        pivotY = cardPosY - contentY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float maxWidth = Math.max(Math.abs(pivotX), Math.abs(pivotX - contentView.getWidth()));
            float maxHeight = Math.max(Math.abs(pivotY), Math.abs(pivotY - contentView.getHeight()));
            // Radius reaches the content corner farthest from the pivot: 200×150 content with
            // pivot (40, -40) gives 160 and 190, so √(160² + 190²) ≈ 248.
            float radius = (float) Math.sqrt(maxWidth * maxWidth + maxHeight * maxHeight);
            Animator circleReveal = ViewAnimationUtils.createCircularReveal(contentView, pivotX, pivotY, 0, radius);
            circleReveal.setDuration(280);
            circleReveal.setInterpolator(interpolator);
            animators.add(circleReveal);
        }

        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);
        animators.add(enterAnimator);


        set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchable = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchable = true;
            }
        });
        set.playTogether(animators);
        return set;
    }

    private Animator createHideAnimator() {

        final List<Animator> animators = new ArrayList<>();

        AnimatorSet set;

        int[] coordinateAnchor = new int[2];
        anchor.getLocationInWindow(coordinateAnchor);

        int[] coordinateContent = new int[2];
        // The content is laid out by now, so its real window position is used instead of
        // contentX/contentY.
        contentView.getLocationInWindow(coordinateContent);

        int cardPosX = coordinateAnchor[0] + anchor.getWidth() / 2;
        int cardPosY = coordinateAnchor[1] + anchor.getHeight() / 2;

        pivotX = cardPosX - coordinateContent[0];
        pivotY = cardPosY - coordinateContent[1];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float maxWidth = Math.max(Math.abs(pivotX), Math.abs(pivotX - contentView.getWidth()));
            float maxHeight = Math.max(Math.abs(pivotY), Math.abs(pivotY - contentView.getHeight()));
            float radius = (float) Math.sqrt(maxWidth * maxWidth + maxHeight * maxHeight);
            Animator circleReveal = ViewAnimationUtils.createCircularReveal(contentView, pivotX, pivotY, radius, 0);
            circleReveal.setDuration(180);
            circleReveal.setInterpolator(new AccelerateInterpolator());
            animators.add(circleReveal);
        }

        contentView.setPivotX(pivotX);
        contentView.setPivotY(pivotY);

        animators.add(exitAnimator);

        set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                touchable = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchable = true;

                // Leaves the detached view at full scale and alpha rather than the exit's 0.2 and
                // 0.
                contentView.setScaleX(1);
                contentView.setScaleY(1);
                contentView.setAlpha(1.0f);

                anchor = null;
                AnimatedOverlayPopup.super.dismiss();
                if (dismissCallback != null) {
                    dismissCallback.run();
                    // Cleared after it runs, so it fires once per dismissal.
                    dismissCallback = null;
                }
            }
        });
        set.playTogether(animators);
        return set;
    }

    @Override
    protected boolean isTouchable() {
        return touchable;
    }

    /**
     * Space added to both drop-down offsets.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }
}
