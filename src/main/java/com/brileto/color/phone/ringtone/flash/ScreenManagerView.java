/*
 * DesktopState that can only start over the workspace and never reports itself visible. Starting
 * it with a transition resets the manager to the workspace and refreshes the screen. Because this
 * view is already on the stack at that point, the reset clears it as well, which runs setVisible.
 * setVisible drops any pending replacing start, leaves full screen, and shows either the screen
 * chosen by transitionFlags or the default screen.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

public class ScreenManagerView implements DesktopState {

    private Launcher launcher;
    /**
     * -1 means unset. setVisible resets it to -1 afterwards, so each value set applies to one hide
     * only.
     */
    private int transitionFlags = -1;

    public ScreenManagerView(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
    }

    @Override
    public void setInteractive(boolean interactive) {
        launcher.getStateManager().resetToWorkspace(true);
        launcher.refreshScreen();
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void setOverlayEnabled(boolean overlayEnabled) {

    }

    @Override
    public void setVisible(boolean visible) {
        launcher.getStateManager().clearTransition();
        SystemBarUtils.exitFullScreen(launcher);
        if (transitionFlags != -1) {
            launcher.showScreen(transitionFlags, visible);
        } else {
            launcher.showDefaultScreen(visible);
        }
        transitionFlags = -1;
    }

    @Override
    public void onExit() {

    }

    @Override
    public boolean isTransitionTo(DesktopState nextView) {
        return nextView == null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getDescription() {
        return "ScreenManager";
    }

    public void setTransitionFlags(int flags) {
        this.transitionFlags = flags;
    }
}
