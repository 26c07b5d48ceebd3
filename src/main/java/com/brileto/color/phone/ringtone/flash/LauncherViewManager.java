/*
 * Keeps a back stack of DesktopState views layered over the workspace and drives their lifecycle
 * hooks. startViewWithFlags pushes ViewRecords onto a TaskStack, and finishRecord, handleHomeKey
 * and resetToWorkspace take them off again; the launcher lifecycle hooks stop or restart whichever
 * record is on top. An empty stack means the workspace is showing. Listeners hear onHide when a
 * view first covers the workspace and onShow when the stack is emptied. A replacing start (flag 2)
 * is parked in pendingStart until onViewRemoved reports that the old view is gone.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherViewManager {

    /**
     * The last pushed record is the current view; peek returning null means the workspace is on
     * top.
     */
    private TaskStack taskStack = new TaskStack();
    /**
     * Set only by a flag-2 start; it is consumed in onViewRemoved or dropped by clearTransition.
     */
    private PendingTransition pendingStart;
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>(1);

    public void startView(final DesktopState view) {
        startView(view, 0);
    }

    public void startView(final DesktopState view, final int flags) {
        startViewWithFlags(view, flags, null);
    }

    /**
     * Flag bits may be combined: 1 clears the stack, 2 replaces the top, 4 suppresses listener
     * notification and 8 skips setInteractive.
     */
    public void startViewWithFlags(final DesktopState view, final int flags, final Map<String, Object> extras) {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "startView: " + view.getDescription());

        ViewRecord preRecord = taskStack.peek();
        // Computed before flag 1 clears the stack, so clearing a non-empty stack does not count as
        // a first start and sends no onHide.
        boolean isFirstStart = preRecord == null;
        DesktopState preView = null;
        // flag 2: replace the current top view, start the new one once the old one is removed
        if ((flags & 2) != 0 && preRecord != null) {
            // pop already calls onExit on the old view. Marking the record finished makes any
            // later finishRecord on it a no-op. The new view is not pushed here; onViewRemoved
            // starts it. With an empty stack, flag 2 is ignored and the start proceeds normally.
            taskStack.pop();
            preView = preRecord.view;
            pendingStart = new PendingTransition(view, preView, flags, extras);
            preRecord.isFinished = true;
            preRecord.view.setOverlayEnabled(true);
            preRecord.view.setVisible(true);
            return;
        }

        // flag 1: clear the whole stack before starting
        if ((flags & 1) != 0) {
            taskStack.clear(false);
            preRecord = null;
        }

        if (preRecord != null) {
            preView = preRecord.view;
        }

        // preView null stands for the workspace. On refusal nothing is pushed, but with flag 1 the
        // stack has already been cleared.
        if (!view.isTransitionTo(preView)) {
            String preViewDec = (preView == null) ? "Workspace" : preView.getDescription();
            Logger.info("LauncherView.manager", view.getDescription() + " can not on top of " + preViewDec);
            Logger.info("LauncherView.manager", "----------------");
            return;
        }

        // The covered record is stopped but stays in the stack, so finishRecord can restart it
        // when the view above it goes.
        if (preRecord != null && preRecord.isStarted) {
            preRecord.isStarted = false;
            preRecord.view.setOverlayEnabled(false);
        }

        // TaskStack.push hands the extras to the view, which happens before onEnter.
        ViewRecord record = createRecord(view, flags, extras);
        record.isStarted = true;
        view.onEnter();

        // flag 8: start without transition
        boolean isNoTransition = (flags & 8) != 0;
        if (!isNoTransition) {
            // The no.animation extra must be a Boolean. When it is true the view is made
            // non-interactive; when it is absent or false the view is interactive.
            boolean disableInteractive = extras != null && extras.get("no.animation") != null
                    && (Boolean) extras.get("no.animation");
            view.setInteractive(!disableInteractive);
        } else {
            Logger.info("LauncherView.manager", "Star view without transition");
        }

        // flag 4: don't notify the listeners
        if (isFirstStart && (flags & 4) == 0) {
            notifyListeners(false);
        }
        Logger.info("LauncherView.manager", "----------------");
    }

    public boolean hasPendingStart() {
        return pendingStart != null;
    }

    public void onViewShown(DesktopState view) {

    }

    /**
     * The match uses DesktopState.equals. The flags lose bit 2 so the restart is not parked again,
     * and gain bit 4 so listeners stay quiet; for example 2 becomes 4 and 10 becomes 12.
     * pendingStart is nulled after the call, which is safe because a start without bit 2 never
     * sets it.
     */
    public void onViewRemoved(DesktopState view) {
        if (pendingStart != null && pendingStart.fromView.equals(view)) {
            int flags = pendingStart.flags & ~2 | 4;
            startViewWithFlags(pendingStart.view, flags, pendingStart.extras);
            pendingStart = null;
        }
    }

    private ViewRecord createRecord(DesktopState view, int flags, Map<String, Object> extras) {
        ViewRecord record = new ViewRecord(view, flags, extras);
        taskStack.push(record);
        return record;
    }

    /**
     * Returns false only for an empty stack. Otherwise it returns true whether the top view kept
     * the event (isVisible true) or was finished with animation and flags 0.
     */
    public boolean handleBackPressed() {
        boolean handled;
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "handleBackPressed");
        ViewRecord current = taskStack.peek();
        if (current == null) {
            Logger.info("LauncherView.manager", "Empty task");
            handled = false;
            Logger.info("LauncherView.manager", "----------------");
            return handled;
        }
        if (!isBackHandled(current.view)) {
            finishRecord(current, true, 0);
        } else {
            Logger.info("LauncherView.manager", current.view.getDescription() + " has handled this back event");
        }
        handled = true;
        Logger.info("LauncherView.manager", "----------------");
        return handled;
    }

    private boolean isBackHandled(DesktopState view) {
        return view.isVisible();
    }

    /**
     * On the workspace it returns false and sends no analytics; otherwise it logs the close
     * events, clears every record and notifies onShow.
     */
    public boolean handleHomeKey(boolean animated) {
        boolean handled;
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "handleHomeKey");
        if (isOnWorkspace()) {
            handled = false;
            Logger.info("LauncherView.manager", "----------------");
            return handled;
        }
        Analytics.sendEventWithFlag("AppDrawer_Closed", true, "ClosedWay", "home");
        EventLogger.logEventWithParams("AppDrawer_Analysis", "AppDrawer_CloseWay", "Home");
        if (SafeMode.isInSafeMode()) {
            Analytics.sendEvent("AppDrawer_Closed_ThreeDaysLater", "ClosedWay", "home");
        }
        taskStack.clear(animated);
        notifyListeners(true);
        handled = true;
        Logger.info("LauncherView.manager", "----------------");
        return handled;
    }

    /**
     * Only the top record can be started, because records below it were stopped when they were
     * covered.
     */
    public void onLauncherInvisible() {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "onLauncherInvisible");
        ViewRecord record = taskStack.peek();
        if (record != null && record.isStarted) {
            Logger.info("LauncherView.manager", record.view.getDescription() + " stop");
            record.isStarted = false;
            record.view.setOverlayEnabled(false);
        }
        Logger.info("LauncherView.manager", "----------------");
    }

    /**
     * Restarts the top record with onEnter but leaves its overlay state unchanged.
     */
    public void onLauncherResume() {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "onLauncherResume");
        ViewRecord record = taskStack.peek();
        if (record != null && !record.isStarted) {
            Logger.info("LauncherView.manager", record.view.getDescription() + " start");
            record.isStarted = true;
            record.view.onEnter();
        }
        Logger.info("LauncherView.manager", "----------------");
    }

    public void onLauncherDestroy() {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "onLauncherDestroy");
        taskStack.clear(false);
        Logger.info("LauncherView.manager", "----------------");
    }

    public void finishView(boolean animated, DesktopState view) {
        finishViewWithFlags(animated, view, 0);
    }

    /**
     * Acts only when the given view matches the top record by description; a matching view further
     * down the stack is left alone.
     */
    public void finishViewWithFlags(boolean animated, DesktopState view, int flags) {
        ViewRecord topRecord = taskStack.peek();
        if (topRecord != null && (TextUtils.equals(topRecord.view.getDescription(),
                view.getDescription()))) {
            finishRecord(topRecord, animated, flags);
        }
    }

    /**
     * Removes the record by description equality, re-enables its overlay if it was started, and
     * calls setVisible(animated) unless flag 8 is set. It then restarts the record this exposes,
     * or notifies onShow if the stack is now empty.
     */
    private void finishRecord(ViewRecord current, boolean animated, int flags) {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "finish: " + current.view.getDescription());
        if (current.isFinished) {
            Logger.info("LauncherView.manager", "record: " + current.view.getDescription() + "is already finish");
            Logger.info("LauncherView.manager", "----------------");
            return;
        }
        taskStack.remove(current);
        current.isFinished = true;
        if (current.isStarted) {
            current.isStarted = false;
            current.view.setOverlayEnabled(true);
        }

        // flag 8: finish without transition
        boolean isNoTransition = (flags & 8) != 0;
        if (!isNoTransition) {
            current.view.setVisible(animated);
        } else {
            Logger.info("LauncherView.manager", "Finish view without transition");
        }

        ViewRecord record = taskStack.peek();
        if (record != null && !record.isStarted) {
            record.isStarted = true;
            record.view.onEnter();
        }
        if (record == null) {
            notifyListeners(true);
        }
        Logger.info("LauncherView.manager", "----------------");
    }

    /**
     * The workspace check only logs; the clear and the onShow notification run in either case.
     */
    public void resetToWorkspace(boolean animated) {
        Logger.info("LauncherView.manager", "----------------");
        Logger.info("LauncherView.manager", "reset animated: " + animated);
        if (isOnWorkspace()) {
            Logger.info("LauncherView.manager", "Already on workspace");
            Logger.info("LauncherView.manager", "----------------");
        }
        taskStack.clear(animated);
        notifyListeners(true);
        Logger.info("LauncherView.manager", "----------------");
    }

    public DesktopState getTopView() {
        ViewRecord current = taskStack.peek();
        return current == null ? null : current.view;
    }

    public boolean isOnWorkspace() {
        return taskStack.peek() == null;
    }

    void addLifecycleListener(LifecycleListener callback) {
        lifecycleListeners.add(callback);
    }

    /**
     * isShow true means the workspace is showing again (onShow); false means a view now covers it
     * (onHide).
     */
    private void notifyListeners(boolean isShow) {
        if (lifecycleListeners.size() > 0) {
            if (isShow) {
                for (LifecycleListener listener : lifecycleListeners) {
                    listener.onShow();
                }
            } else {
                for (LifecycleListener listener : lifecycleListeners) {
                    listener.onHide();
                }
            }
        }
    }

    interface LifecycleListener {
        void onShow();

        void onHide();
    }

    /**
     * A deferred start: view is the target, fromView is the view whose removal triggers it, and
     * flags and extras are the original start arguments.
     */
    static class PendingTransition {
        DesktopState view;
        DesktopState fromView;
        int flags;
        Map<String, Object> extras;

        PendingTransition(DesktopState ver, DesktopState from, int flags, Map<String, Object> extras) {
            this.view = ver;
            this.fromView = from;
            this.flags = flags;
            this.extras = extras;
        }
    }

    /** A fade-in of the view on top (the one just started) over duration ms; null when it is no view. */
    public ValueAnimator createOpenAnimator(int duration) {
        return createFade(duration, 0f, 1f);
    }

    /** A fade-out of the view on top over duration ms; null when the workspace is on top. */
    public ValueAnimator createCloseAnimator(int duration) {
        return createFade(duration, 1f, 0f);
    }

    /**
     * Returns null unless the top DesktopState is also an Android View. The animator sets that
     * view's alpha from from to to, and the caller must start it.
     */
    private ValueAnimator createFade(int duration, float from, float to) {
        DesktopState top = getTopView();
        if (!(top instanceof View)) {
            return null;
        }
        final View view = (View) top;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /** Drops a replacement start that waits for its old view to go. */
    public void clearTransition() {
        pendingStart = null;
    }

    /** The container (an open folder) that is fully shown on top of the desktop, or null. */
    private DesktopState activeContainer;

    public void setActiveContainer(DesktopState container) {
        activeContainer = container;
    }

    /**
     * Clears only when the same instance is passed, so a stale container cannot reset a newer one.
     */
    public void resetActiveContainer(DesktopState container) {
        if (activeContainer == container) {
            activeContainer = null;
        }
    }

    public DesktopState getActiveContainer() {
        return activeContainer;
    }
}
