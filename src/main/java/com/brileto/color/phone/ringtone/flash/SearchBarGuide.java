package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

/**
 * Guide for displaying search bar. There are 2 kinds of flows here
 * 1. Should allow user to open search with gesture: sync gesture counts, then move on to the next guide after 5 seconds
 * 2. Otherwise: increase show count, then finish the tip after 5 seconds if the game center is available
 */
public class SearchBarGuide extends AbstractGuide {

    /** {@inheritDoc} */
    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SEARCH_BAR_GUIDE;
    }

    /** {@inheritDoc} */
    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        // FOCUS_SHOW is returned only for the gesture flow; whenever that flow is not allowed this
        // returns NOT_SHOW.
        return canShow(context) && isAllowedToShow() ? GuideManager.ShowCode.FOCUS_SHOW : GuideManager.ShowCode.NOT_SHOW;
    }

    /** {@inheritDoc} */
    @Override
    public void show(final GuideManager.GuideContext context) {
        // Hands over to the next guide at once, so the queue does not stall on a guide that cannot
        // run.
        if (!canShow(context)) {
            GuideManager.getInstance().showNextGuide();
            return;
        }

        // The cast holds because canShow requires a Launcher context.
        final Launcher launcher = (Launcher) context.context;
        if (isAllowedToShow()) {
            // Gesture flow: the next guide is requested after 5000 ms, whatever state the launcher
            // is in by then.
            SearchSettings.syncSearchGestureCounts();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideManager.getInstance().showNextGuide();
                }
            }, 1000 * 5);
            return;
        }

        increaseShowCount(context.count);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The launcher may be gone five seconds later. If so, or if the game center is
                // unavailable, this runnable ends without requesting the next guide.
                if (launcher.isDestroyed() || !launcher.getGameCenter().isAvailable()) {
                    return;
                }
                Analytics.logEvent("Desktop_Tips_Gesture_Entered", "Type", "GameCenter");
                launcher.finishTip();
                GuideManager.getInstance().showNextGuide();
            }
        }, 1000 * 5);
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        GuideManager.GuideContext currContext = GuideManager.getInstance().getCurrentContext();
        if (currContext.context != null && currContext.context instanceof Launcher) {
            ((Launcher) currContext.context).getTipController().hideTip();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        return super.canShow(context) && context.context != null && context.context instanceof Launcher;
    }

    /**
     * @return true if the guide has not been shown yet, neither search nor the game center was opened before and the
     * search bar is shown
     */
    public boolean shouldShowGuide() {
        Preferences2 pref = Preferences2.getDefault();
        // A count of 0 means increaseShowCount has never run.
        int showCount = pref.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", 0);
        boolean hasShownByFinger = Preferences2.getDefault().getBoolean(
                "GAME_CENTER_HAS_SHOWN_BY_FINGER_SWAP_DOWN", false);
        boolean searchOpened = pref.getBoolean("search_opened", false);

        return !hasShownByFinger && !searchOpened && SearchSettings.getShowSearchBar() && showCount == 0;
    }

    /**
     * Return whether we allow user to enable gesture flows.
     *
     * @return true if we should allow user to use gesture to open search
     */
    private boolean isAllowedToShow() {
        return !SearchSettings.getShowSearchWithGesture() && SearchSettings.shouldShowSearchGesture();
    }

    /** Increase show count here */
    private void increaseShowCount(int totalCounts) {
        Preferences2 preferences2 = Preferences2.getDefault();
        // The upper part counts shows and the low four digits hold totalCounts. A stored 0 with
        // totalCounts 7 gives 10007, and the next call gives 20007. A totalCounts of 10000 or more
        // spills into the show count.
        int countInCurrVersion = preferences2.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", 0) / 10000 + 1;
        preferences2.putInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", countInCurrVersion * 10000 + totalCounts);
    }
}
