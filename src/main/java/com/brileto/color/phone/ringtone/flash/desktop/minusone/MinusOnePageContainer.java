/*
 * Holds a MinusOnePageView full-screen and acts as a desktop state for the launcher's state
 * manager. setInteractive shows the view, rebuilds the page and slides it in from the left.
 * setVisible slides it out, or hides it at once, and then reports the removal through
 * onViewRemoved. A gesture detector watches every touch for a leftward fling and asks the state
 * manager to finish this view. While attached, the view listens for "minus_one_page_enable" and
 * closes itself without animation when the master switch is off while it is visible.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AdRegionCheck;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.Map;

/**
 * The launcher's host of the minus-one page: a desktop state that slides the page in from the
 * left when the user swipes right on the first home screen, and out again on a swipe left or Back.
 * The master switch of its settings turned off takes it away (Launcher.showMinusOnePage no longer
 * brings it in).
 */
public class MinusOnePageContainer extends FrameLayout implements DesktopState, EventListener {

    /**
     * Duration in milliseconds, shared by the slide in and the slide out.
     */
    private static final int SLIDE_DURATION = 250;

    private final Launcher launcher;
    private final GestureDetector swipe;

    public MinusOnePageContainer(Context context) {
        super(context);
        launcher = Launcher.getLauncher(context);
        setBackgroundResource(R.color.panels_minus_one_background);
        setClickable(true);
        // Starts hidden; setInteractive is what makes it visible.
        setVisibility(GONE);
        addView(new MinusOnePageView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling that is leftward and more horizontal than vertical closes the page.
                // Example: velocityX -1200 with velocityY 400 closes it, while -300 with 900 does
                // not.
                if (velocityX < 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    launcher.getStateManager().finishView(true, MinusOnePageContainer.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register("minus_one_page_enable", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String event, EventData2 data) {
        // The event data is not used. The switch is read from AdRegionCheck, and the page is
        // closed without animation only if it is currently visible.
        if (!AdRegionCheck.isMasterEnabled() && getVisibility() == VISIBLE) {
            launcher.getStateManager().finishView(false, this);
        }
    }

    /** Watches every gesture over the page (its cards keep their taps) for a swipe back left. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds the detector but returns false, so the children still get the gesture and their
        // own clicks.
        swipe.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe.onTouchEvent(event);
        // Returning true keeps delivering the rest of a gesture that no child took, so the
        // detector sees the whole sequence up to the fling.
        return true;
    }

    @Override
    public boolean isTransitionTo(DesktopState state) {
        return state == null;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
    }

    @Override
    public void setInteractive(boolean isInteractive) {
        setVisibility(VISIBLE);
        ((MinusOnePageView) getChildAt(0)).rebuild();
        bringToFront();
        // Sets the translation before animating, so the slide starts one screen width off to the
        // left. The display width is used because getWidth() is 0 before the view's first layout.
        setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        animate().translationX(0).setDuration(SLIDE_DURATION).withEndAction(null).start();
    }

    @Override
    public void setVisible(boolean animated) {
        // Hides the view and tells the state manager it is gone. It runs at the end of the slide,
        // or immediately when there is no animation.
        Runnable gone = new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                launcher.getStateManager().onViewRemoved(MinusOnePageContainer.this);
            }
        };
        if (animated) {
            // Slides left by the view's own width before the end action hides it.
            animate().translationX(-getWidth()).setDuration(SLIDE_DURATION).withEndAction(gone).start();
        } else {
            gone.run();
        }
    }

    /** Back is not kept: it closes the page. */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public String getDescription() {
        return "MinusOnePage";
    }
}
