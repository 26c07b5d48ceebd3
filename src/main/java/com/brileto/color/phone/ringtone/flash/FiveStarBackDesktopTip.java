/*
 * Five-star rating occasion that is available only while a started launcher is on the desktop and
 * the feature flag allows it. It shows by asking FeatureFlags to present the rating for that
 * launcher.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Five star rating tip shown when the user is back on the desktop.
 */
public class FiveStarBackDesktopTip extends BaseTipCondition {
    private static final String TAG = FiveStarBackDesktopTip.class.getSimpleName();
    /**
     * -1 means not checked yet, 0 disabled and 1 enabled. The flag is read once per instance, the
     * first time the launcher is found on the desktop, and the cached answer is reused after that.
     */
    private int desktopConditionState = -1;

    @Override
    public boolean isAvailable() {
        boolean available = false;
        Launcher launcher = ActivityTracker.getInstance().getStartedLauncher();
        // With no launcher, or with the launcher off the desktop, the method returns false without
        // touching the cache, so the check is retried on a later call.
        if (launcher == null) {
            LogUtil.debug(TAG, "launcher is destroyed");
        } else if (!Launcher.isOnDesktop()) {
            LogUtil.debug(TAG, "launcher is not on desktop");
        } else if (desktopConditionState >= 0) {
            available = desktopConditionState > 0;
        } else {
            available = FeatureFlags.isFiveStarBackDesktopEnabled();

            desktopConditionState = available ? 1 : 0;
            LogUtil.debug(TAG, "five star rate back desktop condition = " + desktopConditionState);
        }
        return available;
    }

    @Override
    public boolean show() {
        boolean showTip = false;
        Launcher launcher = ActivityTracker.getInstance().getStartedLauncher();
        // Returns false without a started launcher; otherwise it returns whatever the rating call
        // reports.
        if (launcher == null) {
            LogUtil.debug(TAG, "launcher is destroyed");
        } else {
            showTip = FeatureFlags.showFiveStarRate(launcher);
        }
        return showTip;
    }

}
