/*
 * Implements a full-screen hub panel on the launcher desktop that slides vertically by changing
 * its own translationY. setExtras fills it with a cached or newly inflated content view.
 * setInteractive(true) slides it to translation 0 and marks it opened, unless the wind chime
 * already pulled it down. setVisible slides it up off screen and tears it down in finishHide.
 * Upward touch drags move it, and on release it either springs back open or is finished through
 * the launcher's state manager. Every slide goes through one shared ValueAnimator, and a new slide
 * cancels the running one, whose SlideListener then skips its end work.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.AdSession2;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DurationFormatter;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.LauncherViewManager;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ScreenEvents;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.desktop.NavigationBarFrameLayout;

import java.util.Map;

/**
 * Implements DesktopState so the launcher's state manager can show and hide it, and
 * OnTouchListener so its onTouch can drive drags for whichever view registers it.
 */
public class MomentLayout extends NavigationBarFrameLayout implements View.OnTouchListener, DesktopState {
    private static final String TAG = "MomentLayout";
    private Launcher hubController;
    private float downY;
    /**
     * Drag distance in px built up since the hub opened: upward moves add to it and downward moves
     * subtract. updatePullOffset and the slide listeners also overwrite it.
     */
    private float overallYScroll = 0;
    private boolean scrollingDown;
    /**
     * True when the hub was brought in by pulling the wind chime, as read from the extras.
     * setInteractive then skips its own slide-in.
     */
    private boolean pulledDown;
    private ViewGroup chimeView;
    ValueAnimator translationAnimator;
    /**
     * Time of the current showing in ms. It is 0 before the first showing and -1 once logged, so
     * logShownDuration reports each showing at most once.
     */
    private long shownTime;

    private boolean touching;
    /**
     * Last status bar colour applied. It stays null until the first call, so that first call
     * always reaches SystemBarUtils.
     */
    private Integer statusBarColor;
    private float lastY;
    private int backgroundColor;
    /** The desktop's wind chime that pulls this hub down (set when the chime is joined to it). */
    WindChimesView chimesView;
    /** The chime's translation when the current pull started. */
    float startTranslationY;
    /** The hub as the chime's pull-down panel of the launcher's state manager. */
    final PullPanel pullPanel;

    public MomentLayout(Context context) {
        this(context, null);
    }

    public MomentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // hubController must be assigned before PullPanel is built, because PullPanel's field
        // initializer reads hubController.stateManager().
        this.hubController = Launcher.from(context);
        this.pullPanel = new PullPanel();
        this.backgroundColor = getResources().getColor(R.color.ml);
    }

    private void clearState() {}

    /** A tap on the wind chime (no game on it) opens the hub. */
    void onChimesClick() {
        // Pushes this layout onto the state manager. PullPanel.isExpanded and markOpened both test
        // whether it is the top view.
        hubController.stateManager().startView(this);
    }

    /** The chime is pulled offset px down: it and the hub follow the finger. */
    void updatePullOffset(float offset) {
        // chimesView must be set before this runs. overallYScroll mirrors the chime's offset, and
        // an offset of 0 puts the chime back at rest.
        overallYScroll = offset;
        chimesView.setTranslationY(offset);
        chimesView.ropeView.invalidate();
        notifyScroll(true);
    }

    /**
     * Package-level entry to the shared animate for pull releases. values needs at least a start
     * and an end translation.
     */
    void animateTranslation(SlideListener listener, float... values) {
        animate(listener, values);
    }

    final class PullPanel {
        /**
         * Taken once, when the panel is created, from the launcher the layout was built with.
         */
        final LauncherViewManager callback = hubController.stateManager();

        boolean isExpanded() {
            return callback.getTopView() == MomentLayout.this;
        }
    }

    /** A released pull: the hub slides fully in and opens, or back out and closes. */
    static class MomentSlideListener extends SlideListener {
        private final MomentLayout layout;
        private final boolean expand;

        MomentSlideListener(MomentLayout layout, boolean expand) {
            this.layout = layout;
            this.expand = expand;
        }

        @Override
        public void onEnd(float progress) {
            // A cancelled slide has been replaced by a newer one, so none of the open or close
            // work may run here.
            if (!cancelled) {
                // The chime goes back up under the hub (or onto the desktop) and may swing again.
                layout.chimesView.pulledDown = false;
                layout.updatePullOffset(0F);
                if (expand) {
                    layout.markOpened();
                } else {
                    // Collapse: the hub is removed from the state manager instead of being marked
                    // opened.
                    layout.hubController.stateManager().finishView(true, layout);
                }
            }
        }
    }

    public void reset() {
        clearState();
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // Missing extras count as a normal open rather than a chime pull.
        if (extras == null) {
            this.pulledDown = false;
        } else {
            Object object = extras.get("wind_chime_pulled_down");
            // A missing key gives false.
            this.pulledDown = object != null && ((Boolean) object).booleanValue();
        }
        setVisibility(View.VISIBLE);
        shownTime = System.currentTimeMillis();
        Analytics.logEvent("Hub_Shown");
        // The content view is inflated once and reused until finishHide drops it. After that, the
        // next showing inflates a fresh one.
        if (chimeView == null) {
            chimeView = (ViewGroup) LayoutInflater.from(this.hubController).inflate(R.layout.cj, this, false);
        }
        // Children are cleared first because the cached chimeView may still be attached here, and
        // Android throws when adding a view that already has a parent.
        removeAllViews();
        addView(chimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupChimeView(chimeView, pulledDown);
        ScreenEvents.recordHubShown();
        ScreenEvents.recordHubEntered();
    }

    @Override
    public void setInteractive(boolean interactive) {
        if (interactive) {
            if (!this.pulledDown) {
                animateSlide(false);
            }
        } else {
            // When not interactive, the hub snaps straight to the open position without animating.
            setTranslationY(0.0F);
        }
        // These side effects follow the chime-pull flag whatever the interactive argument is.
        if (this.pulledDown) {
            Analytics.logEvent("GameCenter_Show", "type", "WindBellSlide");
            GameManager.getInstance().setCurrentTag("other");
            AdSession2.pause();
        }
    }

    /**
     * Slides from the current translation to 0 (fully open) and calls markOpened when the slide
     * lands uncancelled. Only with up is overallYScroll recomputed on each frame.
     */
    private void animateSlide(boolean up) {
        float scrollDest = overallYScroll;
        animate(new SlideListener() {
            @Override
            public void onEnd(float progresss) {
                if (!cancelled) {
                    markOpened();
                }
            }

            @Override
            public void onUpdate(float progress) {
                if (up) {
                    // Computed from the value at the start of the slide. For example, start 50,
                    // frame value -30 and height 2000 give 50 + 30 - 2000 = -1920.
                    overallYScroll = scrollDest - progress - getPhoneHeight();
                    notifyScroll(true);
                }
            }
        }, getTranslationY(), 0);
    }

    private void setupChimeView(View view, boolean isPulledDown) {
        view.setBackgroundColor(backgroundColor);
        // A clickable view consumes the touch sequences it receives.
        setClickable(true);
    }

    @Override
    public void setVisible(boolean visible) {
        // Ignores the argument and always hides. It resets the navigation bar, unlocks the hub and
        // slides to -phoneHeight, then tears down in finishHide unless a newer slide cancels this
        // one.
        setNavigationBarColor(0);
        setHubLocked(false);

        float scrollDest = overallYScroll;
        animate(new SlideListener() {
            @Override
            public void onEnd(float progresss) {
                if (!cancelled) {
                    finishHide();
                }
            }

            @Override
            public void onUpdate(float progress) {
                // For example, start 0, frame value -500 and height 2000 give 0 - 500 - 2000 =
                // -2500.
                overallYScroll = scrollDest + progress - getPhoneHeight();
                notifyScroll(true);
            }
        }, getTranslationY(), -getPhoneHeight());
    }

    @Override
    public void onExit() { }

    private void finishHide() {
        // Runs only from an uncancelled hide slide. It undoes what setExtras set up so the next
        // showing starts fresh.
        logShownDuration();
        this.overallYScroll = 0.0F;
        if (this.chimeView != null) {
            this.chimeView = null;
        }
        removeAllViews();
        setStatusBarColor(0);
        setVisibility(View.GONE);
        // Falls back to WORKSPACE only if the launcher is still in MOMENT, so any other state set
        // meanwhile is left alone.
        if (this.hubController.isInState(Launcher.LauncherState.MOMENT)) {
            this.hubController.setState(Launcher.LauncherState.WORKSPACE);
        }
        clearState();
        this.pulledDown = false;
        this.scrollingDown = false;
    }

    private void notifyScroll(boolean isTriggeredByScrollViewScroll) {}

    private void setStatusBarColor(int color) {
        // The null check must come first, because comparing a null Integer with an int unboxes it
        // and throws.
        if (this.statusBarColor == null || this.statusBarColor != color) {
            this.statusBarColor = color;
            SystemBarUtils.applyStatusBarColor(this.hubController, color);
        }
    }

    @Override
    public void setLayoutBottom(Rect layoutBottom) {
        // Only the bottom inset is applied, as bottom padding, and the other sides are set to 0.
        setPadding(0, 0, 0, layoutBottom.bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts fully above the screen. Before the first layout the height is 0, so
        // getPhoneHeight uses the screen height.
        setTranslationY(-getPhoneHeight());
    }

    private void logShownDuration() {
        if (this.shownTime > 0) {
            Analytics.logEvent("Hub_TimeLength", "type", DurationFormatter.format(System.currentTimeMillis() - this.shownTime));
            this.shownTime = -1;
        }
    }

    private void setHubLocked(boolean locked) {
        if (locked) {
            this.hubController.lockHub();
        } else {
            this.hubController.unlockHub();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // While a slide runs, touches are dropped entirely and not passed to the superclass, so a
        // drag cannot fight the animator.
        if (translationAnimator != null && translationAnimator.isStarted())
            return false;
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHubLocked(false);
                // Raw screen coordinates are used because setTranslationY moves the view itself,
                // which would shift view-relative positions mid-drag.
                downY = ev.getRawY();
                lastY = ev.getRawY();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = ev.getRawY() - downY;
                if (touching) {
                    // Only upward drags move the hub. Translation tracks the total offset from the
                    // down point, while overallYScroll adds per-event deltas. For example, down at
                    // 800 and move to 700 give translation -100 and overallYScroll 100; a move to
                    // 750 then gives -50, overallYScroll 50 and scrollingDown true.
                    if (diff <= 0) {
                        setTranslationY(diff);
                        float moveDiff = ev.getRawY() - lastY;
                        lastY = ev.getRawY();
                        overallYScroll += -moveDiff;
                        notifyScroll(true);
                        scrollingDown = moveDiff > 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.log(TAG, "mIsScrollingDown " + scrollingDown +
                    " mOverallYScroll " + overallYScroll +
                    " event.getRawY() " + ev.getRawY() +
                    " mLastY " + lastY);
                // No net drag closes the hub, and so does a release while last moving up. Only a
                // release while last moving down slides it back open.
                if (overallYScroll == 0) {
                    this.hubController.stateManager().finishView(true, this);
                } else if (scrollingDown) {
                    animateSlide(true);
                } else {
                    this.hubController.stateManager().finishView(true, this);
                }
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag slides the hub back open.
                overallYScroll = 0;
                animateSlide(false);
                touching = false;
                break;
        }

        // The event still reaches the view's own handling, and that result is what the listener
        // returns.
        result = super.onTouchEvent(ev);

        return result;
    }

    @Override
    public void onEnter() { }

    @Override
    public void setOverlayEnabled(boolean drawerFullyOpen) { }

    @Override
    public boolean isVisible() {
        // Always reports not visible, whatever the translation or visibility.
        return false;
    }

    @Override
    public boolean isTransitionTo(DesktopState targetState) {
        // Only a transition to no state counts.
        return targetState == null;
    }

    @Override
    public String getDescription() {
        return "MomentLayout";
    }

    /**
     * Final step of every uncancelled slide-in. It settles the hub at 0 and locks it through the
     * launcher; ACTION_DOWN and setVisible unlock it again.
     */
    private void markOpened() {
        setTranslationY(0);
        setHubLocked(true);

        if (navBarColored) {
            setNavigationBarColor(Color.BLACK);
        }

        // Only switch to the moment state while this layout is the current state.
        if (hubController.stateManager().getTopView() instanceof MomentLayout) {
            hubController.setState(Launcher.LauncherState.MOMENT);
        }

        // Persists that the hub has been opened at least once.
        Preferences2.get(AppContextHolder.context).putBoolean("moment_opened", true);
    }

    int getPhoneHeight() {
        int height = getHeight();
        // Before the first layout the view height is 0, so the screen height is used.
        if (height == 0) {
            height = DisplayUtils.getScreenHeight(hubController);
        }
        return height;
    }

    /**
     * Drives the one shared animator from values[0] to values[1]. Any further values act as extra
     * keyframes but don't affect the duration. The listener receives every frame plus the start,
     * cancel and end callbacks.
     */
    private void animate(final SlideListener listener, float... values) {
        Logger.log(TAG, "trans val:  " + values[0] + ",  " + values[1]);
        // ValueAnimator.cancel() calls onAnimationCancel before onAnimationEnd, so SlideListener.cancelled
        // is already set when onEnd runs. That check keeps a superseded animation from finishing
        // its work.
        if (translationAnimator != null && translationAnimator.isStarted()) {
            translationAnimator.cancel();
        }

        translationAnimator = ValueAnimator.ofFloat(values);
        // 300 ms per full phone height, scaled by distance. Moving 1000 px on a 2000 px screen
        // takes 150 ms, and a zero-distance slide gets 0 ms but still ends and calls onEnd.
        int duration = (int) (300.0F * Math.abs(values[1] - values[0]) / getPhoneHeight());
        translationAnimator.setDuration(duration);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (listener != null) {
                    // The listener sees each frame's value before the view moves to it.
                    listener.onUpdate(animatedValue);
                }
                setTranslationY(animatedValue);
                Logger.log(TAG, "wind chime transY = " + (animatedValue + getPhoneHeight())+
                    ", MomentLayout transY = " + animatedValue);
            }
        });
        translationAnimator.addListener(new AnimatorListenerAdapter2() {
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onCancel((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }

            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }
        });
        translationAnimator.setStartDelay(1L);
        translationAnimator.start();
    }

    /**
     * Base for slide callbacks. Its private constructor lets only classes nested in MomentLayout
     * extend it. Each instance serves one animation, so once cancelled is set it stays set for
     * that listener.
     */
    static class SlideListener {
        protected boolean cancelled = false;

        private SlideListener() {}

        public void onCancel(float progress) {
            cancelled = true;
        }

        public void onUpdate(float progress) {}

        public void onEnd(float progress) {}

        public void onStart(float progress) {}
    }
}
