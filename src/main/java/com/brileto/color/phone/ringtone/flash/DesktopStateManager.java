/*
 * Merges two signals into one back-or-leave state and tells listeners when it flips. The
 * LauncherViewManager lifecycle drives the paused flag through onShow and onHide, while
 * onLauncherShown and onLauncherHidden drive launcherShown. Each change recomputes the state, and
 * the source handed to listeners records which kind of event caused it. Because backState starts
 * true and launcherShown starts false, the first recomputation that passes the gate reports a
 * leave.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public class DesktopStateManager implements LauncherViewManager.LifecycleListener {

    public interface Listener {
        void onLeave(Launcher.LaunchSource source);
        void onBack(Launcher.LaunchSource source);
    }

    private List<Listener> listeners = new ArrayList<>();

    private boolean paused;
    private boolean launcherShown;
    /**
     * Starts as back, so a back is only ever reported after a leave has been reported.
     */
    private boolean backState = true;

    public DesktopStateManager(LauncherViewManager launcherViewManager) {
        // Registers in the constructor, so lifecycle events reach this manager from the moment it
        // exists.
        launcherViewManager.addLifecycleListener(this);
    }

    @Override
    public void onShow() {
        paused = false;
        updateState(false);
    }

    @Override
    public void onHide() {
        paused = true;
        updateState(false);
    }

    public void onLauncherShown() {
        launcherShown = true;
        updateState(true);
    }

    public void onLauncherHidden() {
        launcherShown = false;
        updateState(true);
    }

    /**
     * Only reports while the launcher is not ready or the UI process checks are on (DeviceCheck). Back needs both
     * not paused and launcher shown, and failing either means leave. Repeated events in the same
     * direction notify nothing.
     */
    private void updateState(boolean causedByActivity) {
        if ((!Launcher.isLauncherReady() || DeviceCheck.isEnabled())) {
            // Trace: onHide sets paused and a leave fires with the launcher-view source. A later
            // onShow clears paused, but a back fires only if onLauncherShown has already set
            // launcherShown.
            if ((paused || !launcherShown) && backState) {
                // Leave
                backState = false;
                notifyListeners(backState, causedByActivity);
            } else if (!paused && launcherShown && !backState) {
                // Back
                backState = true;
                notifyListeners(backState, causedByActivity);
            }
        }
    }

    private void notifyListeners(boolean backState, boolean causedByActivity) {
        // With no listeners nothing is logged; otherwise listeners are called in the order they
        // were added.
        if (listeners.size() > 0) {

            // Activity events (onLauncherShown, onLauncherHidden) pass true here, and lifecycle
            // events pass false.
            Launcher.LaunchSource source = causedByActivity ?
                    Launcher.LaunchSource.CAUSED_BY_ACTIVITY :
                    Launcher.LaunchSource.CAUSED_BY_LAUNCHER_VIEW;

            if (backState) {
                Logger.debug("DesktopStateManager", "Back");
                for (Listener listener : listeners) {
                    listener.onBack(source);
                }
            } else {
                Logger.debug("DesktopStateManager", "Leave");
                for (Listener listener : listeners) {
                    listener.onLeave(source);
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per change.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
