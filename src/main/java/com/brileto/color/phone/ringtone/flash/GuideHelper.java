/*
 * Picks which onboarding guide, if any, the launcher should show next. getGuideToShow walks
 * guideOrder in priority order and asks checkGuide about each guide; checkGuide consults the
 * handler that the GuideManager singleton registered for that type. The first guide that passes is
 * then throttled through PreferenceStore flags. Both public check methods call GuideManager.init
 * before using getContext or getHandler. isGestureNewVersion stores its answer on the first call
 * so that every later call returns the same value.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class GuideHelper {
    /**
     * Priority order: the first guide whose check yields SHOW wins, and later guides are not
     * checked.
     */
    private static final GuideManager.GuideType[] guideOrder = {
            GuideManager.GuideType.SEARCH_BAR_GUIDE,
            GuideManager.GuideType.HIDE_APP_GUIDE,
            GuideManager.GuideType.APP_DRAWER_GUIDE
    };

    /**
     * The value comes from SafeMode only on the first call and is persisted, so a later change in
     * SafeMode does not alter the result.
     */
    public static boolean isGestureNewVersion() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.context);
        boolean isNewVersion;
        if (!preferenceStore.contains("PREF_KEY_IS_GESTURE_NEW_VERSION")) {
            isNewVersion = SafeMode.isSafeModeNeeded();
            preferenceStore.putBoolean("PREF_KEY_IS_GESTURE_NEW_VERSION", isNewVersion);
        } else {
            isNewVersion = preferenceStore.getBoolean("PREF_KEY_IS_GESTURE_NEW_VERSION", false);
        }
        return isNewVersion;
    }

    /**
     * Returns null for client versions below 50; otherwise returns the first passing guide, or
     * null while the one-hour wait after a dismissal is still running.
     */
    public static GuideManager.GuideType getGuideToShow(Context context, int clientVersion) {
        if (clientVersion < 50) {
            return null;
        }
        GuideManager.getInstance().init(context);
        GuideManager.GuideType guideToShow = null;
        for (GuideManager.GuideType guide : guideOrder) {
            GuideManager.GuideContext guideContext = GuideManager.getInstance().getContext();
            // guideType is set on the manager's context before each check, so the handler sees
            // which guide is being asked about.
            guideContext.guideType = guide;
            if (GuideHelper.checkGuide(guide, guideContext) == GuideManager.ShowMode.SHOW) {
                guideToShow = guide;
                break;
            }
        }
        // The first-time flag defaults to true, so the first non-null result clears it and is
        // returned at once, skipping the dismissal wait.
        if (guideToShow!=null
                && PreferenceStore.getInstance(AppContext.context).getBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_FIRST_TIME_SHOW", true)) {
            PreferenceStore.getInstance(AppContext.context).putBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_FIRST_TIME_SHOW", false);
            return guideToShow;
        }
        // The wait applies only when the on-display flag is stored as false. For example, a guide
        // dismissed 30 minutes ago gives 1,800,000 ms, which is within 3,600,000 ms, so the result
        // is null; a dismiss time of 0 means none was recorded, and the guide is returned.
        if (guideToShow != null && !PreferenceStore.getInstance(AppContext.context).getBoolean("DESKTOP_GESTURE_GUIDE_TRIGGER_IS_ON_DISPLAY", true)) {
            long dismissTime = PreferenceStore.getInstance(AppContext.context).getLong("DESKTOP_GESTURE_GUIDE_TRIGGER_DISMISS_TIME", 0);
            // wait one hour after the guide was dismissed
            if (dismissTime != 0 && ((System.currentTimeMillis() - dismissTime) <= 3600000)) {
                return null;
            }
        }
        return guideToShow;
    }

    /**
     * canShow must pass first; the handler is then cast to the class for its type, so the
     * registered handler must be that class or the cast throws. A type not listed here stays
     * NOT_SHOW.
     */
    private static GuideManager.ShowMode checkGuide(GuideManager.GuideType guide, GuideManager.GuideContext context) {
        GuideHandler handler = GuideManager.getInstance().getHandler(guide);
        GuideManager.ShowMode code = GuideManager.ShowMode.NOT_SHOW;
        if (handler.canShow(context)) {
            if (guide == GuideManager.GuideType.SEARCH_BAR_GUIDE) {
                if (((SearchBarGuide) handler).shouldShowGuide()) {
                    code = GuideManager.ShowMode.SHOW;
                }
            } else if (guide == GuideManager.GuideType.HIDE_APP_GUIDE) {
                if (((HideAppGuide) handler).shouldShowGuide()) {
                    code = GuideManager.ShowMode.SHOW;
                }
            } else if (guide == GuideManager.GuideType.APP_DRAWER_GUIDE) {
                if (((AppDrawerGuide)handler).shouldShowGuide()) {
                    code = GuideManager.ShowMode.SHOW;
                }
            }
        }

        return code;
    }

    /**
     * Runs the same two checks as checkGuide, for the app drawer guide only, at a lower version
     * threshold of 35 and with no preference-based throttling.
     */
    public static boolean shouldShowAppDrawerGuide(Context context, int clientVersion) {
        if (clientVersion < 35) {
            return false;
        }
        GuideManager.getInstance().init(context);
        GuideManager.GuideContext guideContext = GuideManager.getInstance().getContext();
        guideContext.guideType = GuideManager.GuideType.APP_DRAWER_GUIDE;
        GuideHandler handler = GuideManager.getInstance().getHandler(GuideManager.GuideType.APP_DRAWER_GUIDE);
        return handler.canShow(guideContext) && ((AppDrawerGuide) handler).shouldShowGuide();
    }

    /**
     * Shows the guide unconditionally; callers gate it with shouldShowAppDrawerGuide.
     */
    public static void showAppDrawerGuide(Context context) {
        GuideManager.getInstance().showGuide(context, GuideManager.GuideType.APP_DRAWER_GUIDE);
    }
}
