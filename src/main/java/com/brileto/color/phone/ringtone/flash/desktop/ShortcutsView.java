/*
 * A base panel that opens and closes with scale and fade animations, played together with an
 * optional page animation from the launcher. animationState records progress: 0 before opening and
 * after closing, 1 while either animation runs, and 2 once opening ends. isDropEnabled reads it,
 * so drops are only taken while fully open. Subclasses share the drag fields and implement
 * onDragStateChanged, which both onDragEnter and the delayed drag timer call. There are also
 * helpers for edge detection, stagger delays and auto-scroll speed, and a static timestamp shared
 * by all instances.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.DevicePerformance;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DelayedRunnable;
import com.brileto.color.phone.ringtone.flash.DelayedRunnableListener;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;

/**
 * Base class for views with open and close animations and drag handling.
 */
public abstract class ShortcutsView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener, DragObject, DragController.DropListener,
        DragController2 {

    protected boolean dragging = false;
    protected int dragPosition;
    protected int savedPosition;
    protected int homePosition;
    protected boolean dragEntered;
    protected int slotIndex;
    protected int animationState = 0;

    protected DragController2.DragState dragInfo;
    protected boolean dropAccepted;
    protected boolean pendingClick;
    protected boolean dragMarked;
    protected Handler handler;
    /**
     * When the timer fires, timeoutCallback calls onDragStateChanged; markDragStart cancels any
     * pending run.
     */
    protected final DelayedRunnable dragTimer = new DelayedRunnable();
    protected DelayedRunnableListener timeoutCallback = new DelayedRunnableListener() {
        @Override
        public void onDelayedRun(DelayedRunnable t) {
            onDragStateChanged();
        }
    };
    public Launcher launcher;
    public Runnable endDragCallback;
    protected final int animDuration;
    /**
     * Static, so it holds the last markDragStart time across every instance.
     */
    private static long lastDragCloseTime;
    private final int edgeMargin;
    private final float scaleFactor;
    protected final int iconSize;

    public ShortcutsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        launcher = Launcher.getInstance(context);

        Resources resources = getResources();
        animDuration = resources.getInteger(R.integer.x);
        edgeMargin = resources.getDimensionPixelSize(R.dimen.j3);
        iconSize = resources.getDimensionPixelSize(R.dimen.rh);
        // For example, an iconSize of 100 px gives 0.25, which computeStaggerDelay uses.
        scaleFactor = 25f / iconSize;
    }

    /**
     * Animates the view when it is being opened.
     */
    protected void animateOpen(final View view, int[] origin, final Animator.AnimatorListener listener) {
        final AnimatorSet set = AnimatorUtils.newAnimatorSet();

        // With a null origin, the view keeps its current pivot.
        setPivot(view, origin);

        final Animator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f));
        scale.setDuration(animDuration);
        final Interpolator openInterp =
                InterpolatorFactory.createInterpolator(0.29f, 0.04f, 0.29f, 1.01f);
        scale.setInterpolator(openInterp);

        // The hardware layer lasts for the animation only and is removed in onAnimationEnd.
        view.setLayerType(LAYER_TYPE_HARDWARE, null);

        // If the launcher supplies no page animation, the scale and fade play alone.
        final Animator pageAnim = launcher.getPageAnimator().createOpenAnimator(animDuration);
        if (pageAnim != null) {
            set.playTogether(scale, pageAnim);
        } else {
            set.playTogether(scale);
        }
        set.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator a) {
                animationState = 1;
                dragMarked = false;
                // Lower performance levels update the layout at the start as well; every level
                // updates it at the end.
                if (DevicePerformance.getPerformanceLevel() < 3) {
                    launcher.updateLayout();
                }

                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                animationState = 2;
                view.setLayerType(LAYER_TYPE_NONE, null);
                launcher.updateLayout();
                requestFocus();

                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }
        });

        // The view is made fully transparent before the set starts, so no full-size frame appears
        // before the animator applies its first values.
        resetScale(view);

        set.start();
    }

    private void resetScale(View view) {
        setAlpha(1);

        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.setAlpha(0f);
    }

    protected void animateClose(final View view, int[] origin, final Animator.AnimatorListener listener) {
        AnimatorSet set = AnimatorUtils.newAnimatorSet();

        setPivot(view, origin);

        final Interpolator closeInterp =
                InterpolatorFactory.createInterpolator(0.68f, 0f, 0.69f, 0.93f);

        final ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f));
        scale.setDuration(animDuration);
        scale.setInterpolator(closeInterp);

        final Animator alpha = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        // The fade always lasts 120 ms, whatever animDuration is, while the scale runs for
        // animDuration.
        alpha.setDuration(120L);
        alpha.setInterpolator(closeInterp);

        final Animator pageAnim = launcher.getPageAnimator().createCloseAnimator(animDuration);
        if (pageAnim != null) {
            set.playTogether(scale, alpha, pageAnim);
        } else {
            set.playTogether(scale, alpha);
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                animationState = 1;

                view.setLayerType(LAYER_TYPE_HARDWARE, null);

                // Closing locks the launcher layout at its start, whereas opening updates it.
                launcher.lockLayout();

                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // Back to 0, so isDropEnabled refuses drops once closed.
                animationState = 0;
                view.setLayerType(LAYER_TYPE_NONE, null);

                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }
        });

        set.start();
    }

    private void setPivot(View view, int[] origin) {
        if (origin != null) {
            view.setPivotX(origin[0]);
            view.setPivotY(origin[1]);
        }
    }

    protected boolean checkDragToEdge(DragController2.DragState info) {
        int pageWidth = getWidth();
        // With a width of 1080 and an edgeMargin of 40, x below 40 or above 1040 counts as the
        // edge.
        return (info.x < edgeMargin)
                || (info.x > pageWidth - edgeMargin);
    }

    public void markDragStart() {
        dragMarked = true;
        // Uptime excludes deep sleep, so the value is only comparable with other uptimeMillis
        // readings.
        ShortcutsView.lastDragCloseTime = SystemClock.uptimeMillis();
        dragTimer.cancel();
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public static long getLastDragCloseTime() {
        return lastDragCloseTime;
    }

    protected void cancelPendingClick() {
        pendingClick = false;
        // Clears every callback and message on this handler, not just a pending click.
        handler.removeCallbacksAndMessages(null);
    }

    protected int computeStaggerDelay(int index) {
        // Indices above iconSize get no delay; otherwise the delay drops linearly, e.g. with
        // iconSize 100, density 2 and index 40 it gives 25 - 0.25*40/2 = 20.
        return (index > iconSize) ? 0 : (int) (25.0f - scaleFactor * index
                / DimenUtils.getDensity());
    }

    public void onDragEnter() {
        dragEntered = true;

        // Only when the drag is away from its home position is the home saved and a state change
        // triggered.
        if (dragPosition != homePosition) {
            savedPosition = homePosition;
            onDragStateChanged();
        }
    }

    public void onDragEnd(boolean success) {
        dragEntered = false;
        // endDragCallback is not cleared after running, so it fires on every later onDragEnd too.
        dropAccepted = success;

        if (endDragCallback != null) {
            endDragCallback.run();
        }
    }

    /**
     * Reports dragEntered, which onDragEnter and onDragEnd set, not the dragging field.
     */
    public boolean isDragging() {
        return dragEntered;
    }

    protected abstract void onDragStateChanged();

    /** Within this distance (px) of the top or bottom of the content a drag scrolls it. */
    protected int autoScrollZone = (int) (48 * DimenUtils.getDensity());
    /** A drop animates the item back into its place unless the item is written again on drop. */
    protected boolean updateDataOnDrop;

    /** Scroll speed (px per frame) for a finger distance px from the edge: faster nearer. */
    protected int computeScrollSpeed(int distance) {
        // The distance is clamped to 0..autoScrollZone; with a zone of 96 and a distance of 24, f
        // is 0.75 and the speed is 19, ranging from 24 at the edge down to 4 at the zone limit or
        // beyond.
        float f = 1f - Math.min(1f, Math.max(0f, distance / (float) autoScrollZone));
        return Math.max(1, Math.round(4 + 20 * f));
    }

    @Override
    public boolean isDropEnabled() {
        // Drops are accepted only after the open animation has finished, not while it runs or
        // after closing starts.
        return animationState == 2;
    }

    @Override
    public void onFlingToDelete(DragController2.DragState dragState, android.graphics.PointF velocity) {
    }
}
