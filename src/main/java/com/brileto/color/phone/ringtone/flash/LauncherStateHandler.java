/*
 * Base class for handlers that report whether a launcher state is visible or available and react
 * to state changes, holding the Launcher they act on. Helper methods switch the launcher's state
 * based on the workspace's current page and tie the navigation bar alpha to scroll progress.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.CustomContentView;

public abstract class LauncherStateHandler {

    protected Launcher launcher;

    public LauncherStateHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    public abstract boolean isStateVisible();

    public abstract boolean isStateAvailable();

    public abstract void onStateChanged();

    public void updateCustomContentState(boolean enable) {
        if (launcher.getWorkspace().getCurrentPage() instanceof CustomContentView) {
            launcher.setState(Launcher.LauncherState.CUSTOM_CONTENT);
        }
    }

    public void updateWorkspaceState() {
        if (launcher.getWorkspace().getCurrentPage() == null) {
            launcher.setState(Launcher.LauncherState.WORKSPACE);
        }
    }

    public void onScrollProgress(float progress) {
        if (FeatureFlags2.enabled) {
            SystemBarUtils.setNavigationBarAlpha(launcher, progress);
        }
    }
}
