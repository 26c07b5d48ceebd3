/*
 * Hosts the rope, chimes and circle views and sequences their animations on the main thread
 * through a Handler keyed by five message codes. Scheduling methods clear competing messages and
 * post one delayed message. handleMessage cancels each started set and resets the views, then runs
 * the show, rope-swing or idle-flip step. Several steps queue the next 15 s idle check, which
 * keeps the cycle going while the host Launcher is unlocked and visible and the screen is on. The
 * enabled flag gates both scheduling and animating, and three AnimatorSet fields track what is
 * running so that new work can cancel it first.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ChimesController;
import com.brileto.color.phone.ringtone.flash.ChimesController.ChimesState;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.DeviceUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemUtils;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class WindChimesContainer extends FrameLayout {

    public static final String TAG = WindChimesContainer.class.getSimpleName();
    /**
     * When false, the scheduling methods do nothing, and the step methods clear the handler queue
     * instead of animating.
     */
    boolean enabled = true;
    RopeView ropeView;
    private WindChimesView chimesView;
    private CircleView circleView;
    /**
     * After swingRope runs, this is the same object as the chimes view's idleAnimator.
     */
    AnimatorSet ropeSwingSet;
    private AnimatorSet circleFadeSet;
    AnimatorSet flippingSet;
    public AnimationHandler handler = new AnimationHandler(this);

    public WindChimesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Cross-links the three child views. The Context must be a Launcher or the cast throws.
        getRopeView().setChimesView(getChimesView());
        getChimesView().setRopeView(getRopeView());
        getChimesView().setCircleView(getCircleView());

        getChimesView().setOriginOnLongClickListener((Launcher) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops every pending message, so no step fires after the view leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling hides the container and drops pending messages. Re-enabling shows nothing by
        // itself, so a later schedule call is needed.
        if (!enabled) {
            setVisibility(GONE);
            handler.cancelPendingMessages();
        }
    }

    /**
     * Cancels the children before the set itself, depth first, so nested sets are stopped too. One
     * example is the press-release chain inside the circle animations inside circleFadeSet.
     */
    final void cancelRecursively(Animator animator) {
        if (animator instanceof AnimatorSet) {
            Iterator<Animator> iterator = ((AnimatorSet) animator).getChildAnimations().iterator();
            while (iterator.hasNext()) {
                cancelRecursively(iterator.next());
            }
        }
        animator.cancel();
    }

    final void showAnimated() {
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
        } else if (getChimesView().pulledDown) {
            // While the chimes are pulled down, no animation runs and only the idle check is
            // re-armed.
            scheduleIdleCheck();
        } else {
            if (ropeSwingSet != null && ropeSwingSet.isStarted()) {
                cancelRecursively(ropeSwingSet);
            }
            // When the controller state disallows showing, the container is just made visible and
            // opaque. There is no circle animation and no idle check in that case.
            if (!ChimesController.getInstance().getState().canShow()) {
                setVisibility(VISIBLE);
                setAlpha(1F);
            } else {
                if (circleFadeSet != null && circleFadeSet.isStarted()) {
                    cancelRecursively(circleFadeSet);
                }

                AnimatorSet circleAnimations = getCircleView().getCircleAnimations();
                // This is null when the circle view has no draw state. In that case only the idle
                // check and the controller scheduling below still run.
                if (circleAnimations != null) {
                    AnimatorSet chimesFadeIn = getChimesView().getChimesFadeIn();
                    // The chimes fade starts 200 ms after the circle burst begins, well inside the
                    // burst's 580 ms run.
                    chimesFadeIn.setStartDelay(200L);

                    circleFadeSet = new AnimatorSet();
                    circleFadeSet.playTogether(circleAnimations, chimesFadeIn);
                    circleFadeSet.addListener(new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The container is opaque while the rope and chimes start transparent,
                            // so the chimes fade brings them in.
                            resetViews();
                            ropeView.setAlpha(0F);
                            getChimesView().setAlpha(0F);
                            setVisibility(VISIBLE);
                            setAlpha(1F);
                        }
                    });
                    circleFadeSet.start();
                }

                scheduleIdleCheck();
                ChimesController.getInstance().schedule(true, 1000L);
            }
        }
    }

    /**
     * Plays one swing cycle on the chimes. Swing, drop and horizontal scale each go out for 500 ms
     * and then reverse, taking 1000 ms in all. When alphaOnSwing is true, a 500 ms alpha animator
     * runs alongside them.
     */
    final void swingRope(boolean alphaOnSwing) {
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
        } else if (getChimesView() != null && getChimesView().pulledDown) {
            scheduleIdleCheck();
        } else {
            ChimesState state = ChimesController.getInstance().getState();
            // The swing animates only when the controller state is neither running nor paused.
            // Otherwise the container is just shown.
            boolean canFadeIn = !state.isRunning() && !state.controller.paused;
            if (!canFadeIn) {
                setVisibility(VISIBLE);
                setAlpha(1F);
            } else {
                if (circleFadeSet != null && circleFadeSet.isStarted()) {
                    cancelRecursively(circleFadeSet);
                }
                if (ropeSwingSet != null && ropeSwingSet.isStarted()) {
                    cancelRecursively(ropeSwingSet);
                }

                WindChimesView chimesView = getChimesView();
                // idle
                if (chimesView.idleAnimator != null && chimesView.idleAnimator.isStarted()) {
                    // The set is ended rather than cancelled, so the unfinished set jumps to its
                    // final values before idleAnimator is replaced below.
                    chimesView.idleAnimator.end();
                }
                ValueAnimator alphaAnimator = chimesView.createAlphaAnimator(0F, 1F, 500);
                alphaAnimator.addUpdateListener(new RopeAlphaListener(chimesView));

                // The amounts are -3 dp and -6 dp, turned into pixels through the chimes view's
                // density.
                ValueAnimator swingAnimator = chimesView.createSwingAnimator(-3F * WindChimesView.density, 500);
                swingAnimator.setRepeatCount(1);
                swingAnimator.setRepeatMode(ValueAnimator.REVERSE);
                ValueAnimator dropAnimator = chimesView.createDropAnimator(-6F * WindChimesView.density, 500);
                dropAnimator.setRepeatCount(1);
                dropAnimator.setRepeatMode(ValueAnimator.REVERSE);

                // Only scaleX changes: it reaches 1.2 at 500 ms and returns to 1 at 1000 ms.
                ObjectAnimator chimesScaleUp = ObjectAnimator.ofFloat(chimesView, "scaleX", 1F, 1.2F);
                chimesScaleUp.setDuration(500L);
                chimesScaleUp.setRepeatCount(1);
                chimesScaleUp.setRepeatMode(ValueAnimator.REVERSE);
                chimesScaleUp.addUpdateListener(new RopeScaleListener(chimesView));

                chimesView.idleAnimator = new AnimatorSet();
                if (alphaOnSwing) {
                    chimesView.idleAnimator.playTogether(alphaAnimator, swingAnimator,
                            dropAnimator, chimesScaleUp);
                } else {
                    chimesView.idleAnimator.playTogether(swingAnimator,
                            dropAnimator, chimesScaleUp);
                }

                chimesView.idleAnimator.addListener(new FlipEndListener(chimesView));
                ropeSwingSet = chimesView.idleAnimator;

                // Everything is made fully opaque before the start. With alphaOnSwing, the start
                // listener then sets the rope transparent as the set begins.
                setVisibility(VISIBLE);
                setAlpha(1F);
                ropeView.setAlpha(1F);
                getChimesView().setAlpha(1F);
                ropeSwingSet.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (alphaOnSwing) {
                            ropeView.setAlpha(0F);
                        }
                    }
                });
                ropeSwingSet.start();

                ChimesController.getInstance().schedule(true, 1000L);
            }
        }
    }

    /**
     * Returns the chimes view to its resting transform and sets both the rope and the chimes to
     * full opacity. This reads the ropeView field directly, so getRopeView must already have run,
     * as it does in onFinishInflate.
     */
    final void resetViews() {
        getChimesView().setAlpha(1F);
        ropeView.setAlpha(1F);
        getChimesView().setScaleX(1F);
        getChimesView().setScaleY(1F);
        getChimesView().setTranslationX(0F);
        getChimesView().setTranslationY(0F);
        getChimesView().setRotation(0F);
        getChimesView().setRotationY(0F);
    }

    /**
     * Clears any queued show or swing message and queues one show. It is skipped while the circle
     * fade is running. Delays below 100 ms are raised to 100, so a delay of 0 becomes 100 ms.
     */
    private void scheduleShow(long delay) {
        if (enabled && !(circleFadeSet != null && circleFadeSet.isStarted())) {
            if (handler.hasMessages(MSG_SHOW))
                handler.removeMessages(MSG_SHOW);
            if (handler.hasMessages(MSG_ROPE_ALPHA))
                handler.removeMessages(MSG_ROPE_ALPHA);
            if (handler.hasMessages(MSG_ROPE_SWING))
                handler.removeMessages(MSG_ROPE_SWING);
            if (delay <= 100) {
                delay = 100;
            }
            handler.sendEmptyMessageDelayed(MSG_SHOW, delay);
        }
    }

    /**
     * Skipped while a swing or flip is running. alphaOnSwing picks the message: MSG_ROPE_ALPHA
     * after 400 ms, or MSG_ROPE_SWING with no delay.
     */
    public final void scheduleSwing(boolean alphaOnSwing) {
        if (enabled && !(ropeSwingSet != null && ropeSwingSet.isStarted())
                && !(flippingSet != null && flippingSet.isStarted())) {
            if (handler.hasMessages(MSG_ROPE_ALPHA))
                handler.removeMessages(MSG_ROPE_ALPHA);
            if (handler.hasMessages(MSG_ROPE_SWING))
                handler.removeMessages(MSG_ROPE_SWING);
            if (handler.hasMessages(MSG_SHOW))
                handler.removeMessages(MSG_SHOW);
            handler.sendEmptyMessageDelayed(alphaOnSwing ? MSG_ROPE_ALPHA : MSG_ROPE_SWING,
                    alphaOnSwing ? 400L : 0L);
        }
    }

    /**
     * Replaces any pending idle check with one due 15000 ms from now. Repeated calls therefore
     * push the check back rather than stacking several checks.
     */
    public final void scheduleIdleCheck() {
        if (enabled) {
            if (handler.hasMessages(MSG_IDLE_CHECK)) {
                handler.removeMessages(MSG_IDLE_CHECK);
            }
            handler.sendEmptyMessageDelayed(MSG_IDLE_CHECK, 15000L);
        }
    }

    /**
     * Hides the container at once and drops the idle check. 300 ms later, MSG_HIDE runs
     * showAnimated, which may bring the container back.
     */
    public final void hide() {
        if (enabled) {
            if (handler.hasMessages(MSG_IDLE_CHECK)) {
                handler.removeMessages(MSG_IDLE_CHECK);
            }

            setAlpha(0F);
            setVisibility(GONE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, 300L);
        }
    }

    /**
     * Cancels each started set depth first, then resets the chimes and rope. It then redraws the
     * rope so its line matches the reset chimes position.
     */
    public final void cancelAnimations() {
        if (ropeSwingSet != null && ropeSwingSet.isStarted()) {
            cancelRecursively(ropeSwingSet);
        }
        if (circleFadeSet != null && circleFadeSet.isStarted()) {
            cancelRecursively(circleFadeSet);
        }
        if (flippingSet != null && flippingSet.isStarted()) {
            cancelRecursively(flippingSet);
        }
        resetViews();

        getRopeView().invalidate();
    }

    /**
     * Message codes for the handler. MSG_SHOW and MSG_HIDE both lead to showAnimated.
     */
    private static final int MSG_SHOW = 1002;
    private static final int MSG_IDLE_CHECK = 1003;
    private static final int MSG_ROPE_ALPHA = 1004;
    private static final int MSG_ROPE_SWING = 1005;
    private static final int MSG_HIDE = 1006;

    /**
     * The view is looked up by id on first use and then cached. It stays null if the layout has no
     * view with that id.
     */
    public RopeView getRopeView() {
        if (ropeView == null) {
            ropeView = findViewById(R.id.bav);
        }
        return ropeView;
    }

    public CircleView getCircleView() {
        if (circleView == null) {
            circleView = findViewById(R.id.bax);
        }
        return circleView;
    }

    public WindChimesView getChimesView() {
        if (chimesView == null) {
            chimesView = findViewById(R.id.baw);
        }
        return chimesView;
    }

    /**
     * Unlike hide, this queues nothing afterwards and also clears all five message codes.
     */
    public final void stopAndHide() {
        if (circleFadeSet != null && circleFadeSet.isStarted()) {
            cancelRecursively(circleFadeSet);
        }
        if (flippingSet != null && flippingSet.isStarted()) {
            cancelRecursively(flippingSet);
        }
        if (ropeSwingSet != null && ropeSwingSet.isStarted()) {
            cancelRecursively(ropeSwingSet);
        }
        handler.cancelPendingMessages();
        setAlpha(0F);
        setVisibility(GONE);
    }

    @SuppressLint("HandlerLeak")
    public static final class AnimationHandler extends Handler {
        /**
         * Held through a weak reference, so queued messages do not keep a detached container
         * alive.
         */
        private WeakReference<WindChimesContainer> containerRef;

        AnimationHandler(WindChimesContainer container) {
            super(Looper.getMainLooper());
            containerRef = new WeakReference<>(container);
        }

        /**
         * Removes only the five message codes this class uses.
         */
        public final void cancelPendingMessages() {
            if (hasMessages(MSG_SHOW))
                removeMessages(MSG_SHOW);
            if (hasMessages(MSG_IDLE_CHECK))
                removeMessages(MSG_IDLE_CHECK);
            if (hasMessages(MSG_ROPE_ALPHA))
                removeMessages(MSG_ROPE_ALPHA);
            if (hasMessages(MSG_HIDE))
                removeMessages(MSG_HIDE);
            if (hasMessages(MSG_ROPE_SWING))
                removeMessages(MSG_ROPE_SWING);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Once the container has been collected there is nothing left to animate, so the whole
            // queue is dropped.
            WindChimesContainer container = containerRef.get();
            if (container == null) {
                removeCallbacksAndMessages(null);
            } else {
                // Every message first cancels the running sets and resets the views before its own
                // step runs.
                container.cancelAnimations();
                switch (msg.what) {
                    case MSG_SHOW:
                        container.showAnimated();
                        break;

                    case MSG_IDLE_CHECK:
                        if (!container.enabled) {
                            container.handler.removeCallbacksAndMessages(null);

                        } else {
                            Context context = container.getContext();
                            if (!(context instanceof Launcher)) {
                                container.handler.removeCallbacksAndMessages(null);
                            } else {
                                Launcher host = (Launcher) context;
                                // The idle cycle stops, with its queue cleared, while the launcher
                                // is locked, not visible to the user, or the screen is off. A
                                // later schedule call is needed to restart it.
                                if (host.locked || !host.isVisibleToUser() || !DeviceUtils.isScreenOn(context)) {
                                    container.handler.removeCallbacksAndMessages(null);
                                } else if (container.getChimesView() != null
                                        && container.getChimesView().pulledDown) {
                                    // While the chimes are pulled down, the idle check only pushes
                                    // the next check 15 s out.
                                    container.scheduleIdleCheck();
                                } else if (!ChimesController.getInstance().getState().canShow()) {
                                    container.setVisibility(VISIBLE);
                                    container.setAlpha(1F);
                                    container.scheduleIdleCheck();
                                } else {
                                    // The flip replaces any running flip or swing. The controller
                                    // is then scheduled 3500 ms out, longer than the 1000 ms used
                                    // after show and swing.
                                    if (container.flippingSet != null && container.flippingSet.isStarted()) {
                                        container.cancelRecursively(container.flippingSet);
                                    }
                                    if (container.ropeSwingSet != null && container.ropeSwingSet.isStarted()) {
                                        container.cancelRecursively(container.ropeSwingSet);
                                    }
                                    if (container.getChimesView() != null) {
                                        container.flippingSet = container.getChimesView().getChimesFlipping();
                                        container.flippingSet.addListener(new android.animation.AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                container.resetViews();
                                                container.setVisibility(VISIBLE);
                                                container.setAlpha(1F);
                                            }
                                        });
                                        container.flippingSet.start();
                                        container.scheduleIdleCheck();
                                        ChimesController.getInstance().schedule(true, 3500L);
                                    }
                                }
                            }
                        }
                        break;

                    case MSG_ROPE_ALPHA:
                        container.swingRope(true);
                        break;

                    case MSG_ROPE_SWING:
                        container.swingRope(false);
                        break;

                    case MSG_HIDE:
                        container.showAnimated();
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when the workspace is neither spring-loaded nor in overview, and curPage
     * is the right page. On the home page, that means the page after the default one; off the home
     * page, the default page itself. With a default page of 2, curPage 3 gives true on the home
     * page, and curPage 2 gives true off it.
     */
    public static boolean isChimesPage(Workspace workspace, int curPage) {
        boolean result = false;
        if (workspace != null && workspace.getState() != Workspace.WorkspaceState.SPRING_LOADED
                && workspace.getState() != Workspace.WorkspaceState.OVERVIEW) {
            int homeIndex = workspace.getCurrentDefaultPage();
            if (curPage == homeIndex + 1 && workspace.isOnHomePage()
                    || curPage == homeIndex && !workspace.isOnHomePage()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Once SystemUtils reports ready, this schedules a show plus an idle check. Before that, only
     * a delay of exactly 1999 retries, re-posting itself every 1999 ms; a call with any other
     * delay is dropped.
     */
    public final void showWhenReady(final long delay) {
        if (!SystemUtils.isReady()) {
            // Retry with the same delay until the system is ready
            if (delay == 1999) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWhenReady(delay);
                    }
                }, delay);
            }
        } else {
            scheduleShow(delay);
            scheduleIdleCheck();

            // The event is tracked only for a zero delay, even though scheduleShow raises that
            // delay to 100 ms.
            if (delay == 0)
                Analytics.track("Desktop_WindChime_Shown");
        }
    }
}
