/*
 * Coordinates a ProgressWheel and a SuccessTickView. resetProgress shows a spinning wheel with the
 * tick hidden, and animateToComplete drives the wheel to 100, then partway through reveals the
 * animated tick and runs a caller-supplied action. Both views are looked up in onFinishInflate,
 * which also performs the first reset; the tick view may be absent, but the wheel is required.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.R;

/**
 *  This is a container for {@link ProgressWheel} and {@link SuccessTickView}
 */
public class ProgressFrameLayout extends FrameLayout {

    private ProgressWheel progressWheel;
    private SuccessTickView successTickView;
    /**
     * Makes the completion step fire once per run; only resetProgress clears it, so call
     * resetProgress before reusing the layout for another completion.
     */
    private boolean tickShown = false;
    private Runnable pendingAction;

    public ProgressFrameLayout(Context context) {
        super(context);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressWheel = findViewById(R.id.q8);
        successTickView = findViewById(R.id.ayj);
        resetProgress();
    }

    public void resetProgress() {
        tickShown = false;
        progressWheel.setFinishSpeed(1.3888888F);
        progressWheel.setSpinSpeed(0.3472222F);
        progressWheel.setBarSpinCycleTime(530);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.resetWheel();
        if (successTickView != null) {
            successTickView.setVisibility(View.GONE);
        }
    }

    public void animateToComplete(final Runnable action) {
        progressWheel.animateToProgress(100);
        progressWheel.setCallback(new ProgressWheel.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // The wheel reports progress repeatedly; the first value of at least 0.63 triggers
                // the tick and the action, and later values do nothing.
                if (!tickShown && progress >= 0.63f) {
                    tickShown = true;
                    if (successTickView != null) {
                        successTickView.setVisibility(View.VISIBLE);
                        successTickView.startAnimation();
                    }
                    if (pendingAction != null) {
                        removeCallbacks(pendingAction);
                    }
                    if (action != null) {
                        // The action runs synchronously inside the wheel callback and is kept so
                        // that a later completion removes it from this view's message queue.
                        pendingAction = action;
                        action.run();
                    }
                }
            }
        });
    }

    public SuccessTickView getSuccessTickView() {
        return successTickView;
    }
}
