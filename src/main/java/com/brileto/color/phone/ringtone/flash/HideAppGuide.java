/*
 * Decides when to show the hide-apps tip on the Launcher and runs its timed flow. getShowCode
 * allows it only for a Launcher context of this guide type, while the stored show count is zero
 * and hide apps was never opened. show displays the tip and records the show. Five seconds later
 * it finishes the tip, opens hide apps if the game center is available and hands control to the
 * next guide.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Guide for displaying hide apps tip
 */
public class HideAppGuide extends AbstractGuide {

    /** {@inheritDoc} */
    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.HIDE_APP_GUIDE;
    }

    /** {@inheritDoc} */
    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        if (!canShow(context) || !shouldShowGuide()) {
            return GuideManager.ShowCode.NOT_SHOW;
        }

        // Shows at once only if the context is neither queued nor running; otherwise it waits for
        // the current guide.
        return !context.isQueued() && !context.isRunning()
                ? GuideManager.ShowCode.SHOW : GuideManager.ShowCode.SHOW_AFTER_CURRENT;
    }

    /** {@inheritDoc} */
    @Override
    public void show(final GuideManager.GuideContext context) {
        if (!canShow(context)) {
            // Skipping still advances the queue so later guides are not held up.
            GuideManager.getInstance().showNextGuide();
            return;
        }

        ((Launcher) context.context).getTipController().showTip();
        increaseShowCount(context.count);

        // The delayed step reads its Launcher from the next context, not from context itself.
        final GuideManager.GuideContext finalContext = context.getNext();
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = (Launcher) finalContext.context;
                // The tip's time is up: it goes, as the other gesture guides' tips do.
                launcher.finishTip();
                if (launcher.getGameCenter().isAvailable()) {
                    Analytics.logEvent("Desktop_Tips_Gesture_Entered", "Type", "HideApps");
                    launcher.openHideApps();
                }

                GuideManager.getInstance().showNextGuide();
            }
        }, 1000 * 5);
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        GuideManager.GuideContext currContext = GuideManager.getInstance().getCurrentContext();
        if (currContext.context != null && currContext.context instanceof Launcher) {
            ((Launcher) currContext.context).getTipController().resetTip();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        // Does not consult super.canShow; the guide type must equal this guide's own.
        return context.context instanceof Launcher && context.guideType == getGuideType();
    }

    /**
     * @return true if hide apps was never opened and the guide has not been shown yet
     */
    public boolean shouldShowGuide() {
        PreferenceStore pref = Preferences2.getInstance(AppContext.context);
        int showCount = pref.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0);
        // The guide is offered only while the stored value is 0, which increaseShowCount ends for
        // any non-negative totalCounts.
        return !pref.getBoolean("hide_apps_opened", false) && showCount == 0;
    }

    /** Increase show count here */
    private void increaseShowCount(int totalCounts) {
        PreferenceStore preferences = Preferences2.getInstance(AppContext.context);
        // The stored value packs a show count above 10000 and totalCounts below it: from 0 with
        // totalCounts 30 it becomes 10030, then 20030 on the next call; a totalCounts of 10000 or
        // more carries into the upper part.
        int countInCurrVersion = preferences.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0) / 10000 + 1;
        preferences.putInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", countInCurrVersion * 10000 + totalCounts);
    }
}
