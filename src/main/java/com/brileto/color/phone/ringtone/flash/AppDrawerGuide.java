/*
 * Offers a one-time app drawer tip on a Launcher host and closes it again after five seconds.
 * getShowCode needs a valid context and shouldShowGuide, and it queues the tip behind any guide
 * that is showing or pending. show writes the show count to preferences before posting the delayed
 * close. Once written, that count makes shouldShowGuide return false on later checks. Every path
 * through show ends in GuideManager.showNext, so the guide queue keeps moving whether or not the
 * tip appeared.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;
import com.brileto.color.phone.ringtone.flash.GuideManager.ShowCode;

/**
 * @see GuideType#APP_DRAWER_GUIDE
 */
public class AppDrawerGuide extends AbstractGuide {

    @Override
    public GuideType getGuideType() {
        return GuideType.APP_DRAWER_GUIDE;
    }

    @Override
    public ShowCode getShowCode(GuideContext context) {
        ShowCode showCode = ShowCode.NOT_SHOW;
        if (isValid(context)) {
            if (shouldShowGuide()) {
                // A guide that is showing or waiting goes first, so this tip is queued behind it
                // instead of interrupting it.
                showCode = context.isShowing() || context.isPending() ? ShowCode.SHOW_AFTER_CURRENT : ShowCode.SHOW;
            }
        }
        return showCode;
    }

    @Override
    public void show(GuideContext context) {
        if (isValid(context)) {
            Launcher launcher = ((Launcher) context.host);
            launcher.getGuideHelper().prepareTip();

            // The count is stored before the delayed close, so a second getShowCode call made
            // within the five seconds already sees a non-zero count.
            updateShowCount(context.position);

            // The delayed runnable reads the host from this copy, not from the context object
            // passed in.
            final GuideContext current = context.copy();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Launcher launcher = ((Launcher) current.host);
                    // finishTip is skipped when the launcher is destroyed or in the background.
                    // showNext below still runs in every case.
                    if (!launcher.isDestroyed() && Launcher.isForeground()) {
                        launcher.finishTip(true, false, null);
                    }
                    GuideManager.getInstance().showNext();
                }
            }, 5000);
        } else {
            // An invalid context shows nothing but still advances the queue, so later guides are
            // not blocked.
            GuideManager.getInstance().showNext();
        }
    }

    @Override
    public void hide() {
        GuideContext current = GuideManager.getInstance().getCurrent();
        // The double negative means the tip is removed only when the current host is non-null and
        // is a Launcher.
        if (!(current.host == null || !(current.host instanceof Launcher))) {
            ((Launcher) current.host).getGuideHelper().removeTip();
        }
    }

    @Override
    public boolean isValid(GuideContext context) {
        return context.host instanceof Launcher && context.guideType == getGuideType();
    }

    public boolean shouldShowGuide() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.context);
        int appDrawerGuideShowCount = preferenceStore.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0);
        boolean isEnabled = GuideHelper.isGestureNewVersion();
        boolean isAppOpenedByGesture = preferenceStore.getBoolean("PREF_KEY_APP_DRAWER_OPENED_WITH_GESTURE", false);
        // All three must hold: the gesture version is on, the stored count is exactly 0, and the
        // drawer was never opened by gesture.
        return isEnabled && appDrawerGuideShowCount == 0 && !isAppOpenedByGesture;
    }

    // The stored value counts shows in steps of 10000 and adds the given position below that.
    private void updateShowCount(int count) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(AppContext.context);
        int num = preferenceStore.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0) / 10000;
        // Example: stored 20003 and position 7 give num = 2, and 3 * 10000 + 7 = 30007 is written.
        preferenceStore.putInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", (num + 1) * 10000 + count);
    }
}
