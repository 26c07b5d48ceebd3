/*
 * Hooks that LauncherStateAnimator calls on views during a launcher transition: prepare, start,
 * progress from 0 to 1, then end.
 */
package com.brileto.color.phone.ringtone.flash;

public interface StateAnimatable {

    void prepareTransition(Launcher launcher, boolean animated, boolean toWorkspace);

    void startTransition(Launcher launcher, boolean animated, boolean toWorkspace);

    void endTransition(Launcher launcher, boolean animated, boolean toWorkspace);

    void setTransitionProgress(Launcher launcher, float progress);

}
