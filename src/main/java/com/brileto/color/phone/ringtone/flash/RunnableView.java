/*
 * Abstract DesktopState that hands its visuals to the Launcher: starting it with a transition
 * calls onRunnableViewEnter, and hiding it calls showWithEndAction with the stored end action,
 * which may be null. isTransitionTo lets it start only directly over the workspace. isVisible
 * always returns false, so the back key always finishes it.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public abstract class RunnableView  implements DesktopState{

    private Launcher launcher;
    private Runnable endAction;
    public RunnableView(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {

    }

    @Override
    public void setInteractive(boolean interactive) {
        launcher.onRunnableViewEnter();
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void setOverlayEnabled(boolean overlayEnabled) {

    }

    @Override
    public void setVisible(boolean visible) {
        launcher.showWithEndAction(visible, endAction);
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean isTransitionTo(DesktopState leaveView) {
        return leaveView == null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    public void setEndAction(Runnable action) {
        this.endAction = action;
    }
}
