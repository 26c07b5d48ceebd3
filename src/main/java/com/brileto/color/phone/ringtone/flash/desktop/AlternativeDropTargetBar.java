/*
 * Swaps a normal view, such as a search bar, for a panel of drop-target buttons during launcher
 * drags by animating the alpha and translationY of both views according to a State.
 * onFinishInflate finds the button panel, and setup collects the buttons from it and registers
 * them with the DragController. moveTargetsToTop later unregisters the buttons as targets and
 * registers the bar instead. While registered, the bar tracks the button under the finger in
 * hoverTarget and forwards enter, exit, accept and drop to it. Drop callbacks switch the state,
 * and removeDropTargets undoes the registration and restores flinging.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SearchSettings;
import com.brileto.color.phone.ringtone.flash.ViewAnimatorBuilder;
import com.brileto.color.phone.ringtone.flash.ViewLayerUtils;
import com.brileto.color.phone.ringtone.flash.desktop.dragdrop.ButtonDropTarget;
import com.brileto.color.phone.ringtone.flash.desktop.dragdrop.DeleteDropTarget;
import com.brileto.color.phone.ringtone.flash.desktop.search.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class AlternativeDropTargetBar extends FrameLayout implements DragController.DropListener, DragController2 {

    /**
     * Duration in ms used by both drop callbacks. It is public static, so a change applies to
     * every bar.
     */
    public static int animationDuration = 230;
    View dropTargetView;
    View normalView;
    /**
     * Added only to the button panel's translationY, on top of the State factor times barHeight.
     */
    private int extraOffset = 0;
    /**
     * When false, onInterceptTouchEvent claims every touch, so no child receives it.
     */
    private boolean handleTouchEvents = true;
    /**
     * One-shot flag that onDropFinished consumes in place of returning to NORMAL_VIEW.
     */
    private boolean skipNextHide = false;
    /**
     * Order matters: findTarget returns the first enabled button containing the point, and
     * onFlingToDelete uses the first DeleteDropTarget.
     */
    private List<ButtonDropTarget> dropTargets = new ArrayList<>(3);
    private int barHeight;
    private AnimatorSet dropTargetAnimator;
    private AnimatorSet normalViewAnimator;
    private static final AccelerateInterpolator sAccelerateInterpolator = new AccelerateInterpolator();
    private static final DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator();

    public AlternativeDropTargetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlternativeDropTargetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    /**
     * Needs dropTargetView, which onFinishInflate sets, and every id must name a ButtonDropTarget
     * inside it. Each call appends to dropTargets, so repeated calls register the buttons again.
     */
    public void setup(Launcher launcher, DragController dragController,
                      int[] dockedTargetViewIds, int barHeight, int extraOffset) {
        this.barHeight = barHeight;
        this.extraOffset = extraOffset;

        for (int id : dockedTargetViewIds) {
            ButtonDropTarget target = (ButtonDropTarget) dropTargetView.findViewById(id);
            dropTargets.add(target);
        }

        for (ButtonDropTarget target : dropTargets) {
            target.setDropTargetBar(this);
            if (target instanceof DeleteDropTarget) {
                dragController.setFlingTarget(target);
            }
            dragController.addDropTarget(target);
            dragController.addDropListener(target);
            target.setLauncher(launcher);
        }
    }

    /**
     * Registers this bar with the drag controller.
     *
     * @param dragController The {@link DragController} which handles the current drag.
     */
    public void addToDragController(DragController dragController) {
        dragController.addDropTarget(this);
    }

    /**
     * Moves the drop targets in the bar to the top of the drag controller
     *
     * @param dragController The {@link DragController} which handles the current drag.
     */
    public void moveTargetsToTop(DragController dragController) {
        // Set when any button is a DeleteDropTarget. With no delete button, flinging is turned off
        // for this drag.
        boolean locationIsSpecified = false;
        for (ButtonDropTarget target : dropTargets) {
            Logger.verbose("Launcher.DragController", "Move target to top: " + target);
            // Buttons stop being drop targets themselves but stay drop listeners, so the bar alone
            // receives the drag and routes it through findTarget.
            dragController.removeDropTarget(target);
            dragController.addDropListener(target);

            if (target instanceof DeleteDropTarget) {
                locationIsSpecified = true;
            }
        }

        // Try to disable flinging to delete this time.
        if (!locationIsSpecified) {
            dragController.setFlingEnabled(false);
        }

        // Add ourselves to the end of drop targets
        dragController.addDropTarget(this);
        // and hear of drags (removeDropTargets stops that again).
        dragController.addDropListener(this);
    }

    /**
     * Removes the drop targets in the bar from the drag controller
     *
     * @param dragController The {@link DragController} which handles the current drag.
     */
    public void removeDropTargets(DragController dragController) {
        for (ButtonDropTarget target : dropTargets) {
            Logger.verbose("Launcher.DragController", "Remove drop target: " + target);
            dragController.removeDropTarget(target);
        }

        // Delete may have been disabled earlier during the drag, re-enable it.
        dragController.setFlingEnabled(true);

        dragController.removeDropTarget(this);
        dragController.removeDropListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dropTargetView = findViewById(R.id.aif);
        // Starting at alpha 0 keeps isDropEnabled false until an animation raises the panel's
        // alpha.
        dropTargetView.setAlpha(0f);
        initDropTargetAnimator();
    }

    /**
     * Passing null drops the animator, and animateView then skips the normal view.
     */
    public void setNormalView(View searchBar) {
        normalView = searchBar;
        if (normalView != null) {
            initNormalViewAnimator();
        } else {
            normalViewAnimator = null;
        }
    }

    /**
     * Rebuilt on every animateToState, cancelling a running set first so it stops moving the view.
     * The listener belongs to the set, so the panel becomes visible only when the set actually
     * starts.
     */
    private void initDropTargetAnimator() {
        // Cancel any existing animations
        if (dropTargetAnimator != null && dropTargetAnimator.isRunning()) {
            dropTargetAnimator.cancel();
        }

        // Setup the animator
        dropTargetAnimator = new AnimatorSet();
        dropTargetAnimator.setTarget(dropTargetView);
        dropTargetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dropTargetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dropTargetView != null) {
                    ViewLayerUtils.disableHardwareLayer(dropTargetView);
                }
            }
        });
    }

    private void initNormalViewAnimator() {
        // Cancel any existing animations
        if (normalViewAnimator != null && normalViewAnimator.isRunning()) {
            normalViewAnimator.cancel();
        }

        // Setup the animator
        normalViewAnimator = new AnimatorSet();
        normalViewAnimator.setTarget(normalView);
        normalViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A SearchBar's visibility follows SearchSettings; any other normal view is simply
                // made visible.
                if (normalView != null) {
                    if (normalView instanceof SearchBar) {
                        if (SearchSettings.getShowSearchBar()) {
                            normalView.setVisibility(View.VISIBLE);
                        } else {
                            normalView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        normalView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (normalView != null) {
                    ViewLayerUtils.disableHardwareLayer(normalView);
                }
            }
        });
    }

    /**
     * For each state, fromAlpha and fromTranslationY are the normal view's targets and toAlpha and
     * toTranslationY are the button panel's, as animateToState uses them. Translation values are
     * multiples of barHeight. For example, NORMAL_VIEW brings the normal view to alpha 1 and y 0,
     * and moves the panel to alpha 0 and y -barHeight + extraOffset. The normal view's set uses
     * alphaInterpolator, and the panel's set uses translationInterpolator for both properties.
     */
    public enum State {

        INVISIBLE(0f, 1f, 0f, -1f, sAccelerateInterpolator, sAccelerateInterpolator),
        NORMAL_VIEW(1f, 0f, 0f, -1f, sDecelerateInterpolator, sAccelerateInterpolator),
        DROP_TARGET(0f, 1f, 0f, 0f, sAccelerateInterpolator, sDecelerateInterpolator);

        private final float fromAlpha;
        private final float toAlpha;
        private final float fromTranslationY;
        private final float toTranslationY;
        private TimeInterpolator alphaInterpolator = null;
        private TimeInterpolator translationInterpolator = null;

        State(float fromAlpha, float toAlpha, float fromTranslationY, float toTranslationY,
             TimeInterpolator interpolator, TimeInterpolator translationInterpolator) {
            this.fromAlpha = fromAlpha;
            this.toAlpha = toAlpha;
            this.fromTranslationY = fromTranslationY;
            this.toTranslationY = toTranslationY;
            this.alphaInterpolator = interpolator;
            this.translationInterpolator = translationInterpolator;
        }

        float getFromAlpha() {
            return fromAlpha;
        }

        float getToAlpha() {
            return toAlpha;
        }

        float getFromTranslationY() {
            return fromTranslationY;
        }

        float getToTranslationY() {
            return toTranslationY;
        }

        TimeInterpolator getAlphaInterpolator() {
            return alphaInterpolator;
        }

        TimeInterpolator getTranslationInterpolator() {
            return translationInterpolator;
        }
    }

    /**
     * Both animator sets are recreated first, so any animation still running from an earlier state
     * is cancelled.
     */
    public void animateToState(State state, int duration) {
        initNormalViewAnimator();
        initDropTargetAnimator();
        // Animate the views between the different states
        animateView(normalViewAnimator, normalView, state.getFromAlpha(), state.getFromTranslationY(),
                state.getAlphaInterpolator(), duration);
        animateView(dropTargetAnimator, dropTargetView, state.getToAlpha(), state.getToTranslationY(),
                state.getTranslationInterpolator(), duration);
    }

    /**
     * Builds at most one alpha animator and one translation animator for v and runs them together
     * under one interpolator. A duration of zero or less sets the values directly instead. Only
     * changed properties are animated; if neither changes, the set never starts and its listener
     * does not fire.
     */
    private void animateView(AnimatorSet animatorSet, View v, float alpha,
                             float translationYFactor, TimeInterpolator interpolator, int duration) {
        if (v == null) return;
        // A hidden search bar stays invisible and is not animated
        if (v instanceof SearchBar && !SearchSettings.getShowSearchBar()) {
            v.setVisibility(View.INVISIBLE);
            return;
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        List<Animator> animatorList = new ArrayList<>(1);
        if (duration > 0) {
            if (Float.compare(v.getAlpha(), alpha) != 0) {
                ViewAnimatorBuilder builder = new ViewAnimatorBuilder(v);
                builder.alpha(alpha).build().setDuration(duration);
                animatorList.add(builder);
            }
        } else {
            v.setAlpha(alpha);
            ViewLayerUtils.disableHardwareLayer(v);
        }

        // For example, barHeight 48 and factor -1 give -48; for the panel with extraOffset 10 the
        // target becomes -38.
        float translationY = translationYFactor * barHeight;
        if (v == dropTargetView) {
            translationY += extraOffset;
        }

        if (Float.compare(v.getTranslationY(), translationY) != 0) {
            if (duration > 0) {
                ViewAnimatorBuilder builder = new ViewAnimatorBuilder(v);
                builder.translationY(translationY).build().setDuration(duration);
                animatorList.add(builder);
            } else {
                v.setTranslationY(translationY);
            }
        }

        if (animatorList.size() > 0) {
            animatorSet.playTogether(animatorList);
            animatorSet.setInterpolator(interpolator);
            animatorSet.start();
        }
    }

    @Override
    public void onDropCompleted(DragObject dragObject, Object dragInfo, int dragAction) {
        // A non-promise AppShortcutInfo leaves the bar as it is. Any other drag info, promise
        // shortcuts included, shows the button panel.
        if (dragInfo instanceof AppShortcutInfo && !((AppShortcutInfo) dragInfo).isPromise()) {
        } else {
            animateToState(State.DROP_TARGET, animationDuration);
        }
    }

    public void skipNextHideOnce() {
        skipNextHide = true;
    }

    @Override
    public void onDropFinished() {
        // skipNextHideOnce suppresses exactly one return to NORMAL_VIEW, and the flag then resets.
        if (!skipNextHide) {
            animateToState(State.NORMAL_VIEW, animationDuration);
        } else {
            skipNextHide = false;
        }
    }

    /**
     * Screen coordinates of the normal view, or null when none is set.
     */
    public Rect getNormalViewBounds() {
        Rect bounds = null;
        if (normalView != null) {
            int[] loc = new int[2];
            normalView.getLocationOnScreen(loc);
            bounds = new Rect();
            bounds.left = loc[0];
            bounds.top = loc[1];
            bounds.right = loc[0] + normalView.getWidth();
            bounds.bottom = loc[1] + normalView.getHeight();
        }
        return bounds;
    }


    public View getNormalView() {
        return normalView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch event from the children while touch handling is off.
        if (!handleTouchEvents) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setHandleTouchEvent(boolean handle) {
        handleTouchEvents = handle;
    }

    // Moved to the top of the drop targets (moveTargetsToTop), the bar takes the drags over it and
    // hands each to the button under the finger; where no button is, a drop goes nowhere and the
    // item goes back.

    /** The button the finger was last over, or null. */
    private ButtonDropTarget hoverTarget;

    /** The enabled button under dragState's point (in this bar's coordinates), or null. */
    private ButtonDropTarget findTarget(DragState dragState) {
        // dragState's point is in this bar's coordinates, so the bar's offset in the drag layer is
        // added before testing it against each button's drag-layer rect. A bar at (0, 100) and a
        // point (30, 20), for example, test (30, 120). Disabled buttons are skipped.
        DragLayer dragLayer = Launcher.getInstance(getContext()).getDragLayer();
        Rect bar = new Rect();
        dragLayer.getDescendantRect(this, bar);
        Rect r = new Rect();
        for (ButtonDropTarget target : dropTargets) {
            if (target.isDropEnabled()) {
                dragLayer.getDescendantRect(target, r);
                if (r.contains(bar.left + dragState.x, bar.top + dragState.y)) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Exit goes to the old button before enter goes to the new one, and only when the button
     * changes, so staying over one button sends no repeated enter.
     */
    private void updateHover(DragState dragState) {
        ButtonDropTarget target = findTarget(dragState);
        if (target != hoverTarget) {
            if (hoverTarget != null) {
                hoverTarget.onDragExit(dragState);
            }
            if (target != null) {
                target.onDragEnter(dragState);
            }
            hoverTarget = target;
        }
    }

    @Override
    public boolean isDropEnabled() {
        // Any alpha above zero counts, so drops are accepted while the panel is still fading.
        return isShown() && dropTargetView != null && dropTargetView.getAlpha() > 0f;
    }

    @Override
    public void getDropRect(Rect outRect) {
        // The whole bar is the drop area; findTarget decides which button gets the drop.
        Launcher.getInstance(getContext()).getDragLayer().getDescendantRect(this, outRect);
    }

    @Override
    public void onDragEnter(DragState dragState) {
        updateHover(dragState);
    }

    @Override
    public void onDragOver(DragState dragState) {
        updateHover(dragState);
    }

    @Override
    public void onDragExit(DragState dragState) {
        // Clearing hoverTarget makes the next enter or over send a fresh onDragEnter to the
        // button.
        if (hoverTarget != null) {
            hoverTarget.onDragExit(dragState);
            hoverTarget = null;
        }
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        // Decided by the point at drop time, not by hoverTarget.
        ButtonDropTarget target = findTarget(dragState);
        return target != null && target.acceptDrop(dragState);
    }

    @Override
    public void onDrop(DragState dragState) {
        // Looks up the button again at the drop point and leaves hoverTarget as it is.
        ButtonDropTarget target = findTarget(dragState);
        if (target != null) {
            target.onDrop(dragState);
        }
    }

    @Override
    public void onFlingToDelete(DragState dragState, android.graphics.PointF velocity) {
        // Only the first DeleteDropTarget receives the fling; with none, the fling is ignored.
        for (ButtonDropTarget target : dropTargets) {
            if (target instanceof DeleteDropTarget) {
                target.onFlingToDelete(dragState, velocity);
                return;
            }
        }
    }
}
