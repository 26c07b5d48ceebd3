/*
 * Shows a floating set-as-default dialog after boosts, spaced by effective boost count and capped
 * in total shows. getShowCode defers on the first show. After that it shows once at least 3
 * effective boosts have passed since the last show and fewer than 3 shows have happened. onShow
 * builds the dialog once, displays it and updates both counters that getShowCode reads.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.FloatWindowDialog;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * Show set default dialog to promote default launcher after boosted.
 */

public class SetDefaultBoostedGuide extends AbstractGuide {

    private FloatWindowDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SET_AS_DEFAULT_BOOSTED;
    }

    @Override
    public GuideManager.ShowMode getShowCode(GuideManager.GuideContext guideContext) {
        if (guideContext.isFirstShow()) {
            return GuideManager.ShowMode.NEXT_SHOW;
        }

        Preferences2 pref = Preferences2.getInstance(AppContextHolder.context);
        // The -2 default lets the first gap check pass once effective_boost_times reaches 1: 1 -
        // (-2) = 3.
        int lastEffectiveBoostTimes = pref.getInt("last_set_as_default_tip_show_effective_boost_times",
                -2);
        int currentEffectiveBoostTimes = pref.getInt("effective_boost_times", 0);
        if ((currentEffectiveBoostTimes - lastEffectiveBoostTimes) >= 3 &&
                pref.getInt("set_as_default_after_boost_show_times", 0) < 3) {
            return GuideManager.ShowMode.SHOW;
        } else {
            return GuideManager.ShowMode.NOT_SHOW;
        }
    }

    @Override
    public void onShow(GuideManager.GuideContext guideContext) {
        if (dialog == null) {
            // Built once from the first call's context and args[0], which must be a Long; later
            // calls reuse it.
            dialog = new GuideDialog(guideContext.context, (Long) guideContext.args[0]);
        }
        LauncherFloatWindowManager.getInstance().show(dialog);
        Preferences2 pref = Preferences2.getInstance(AppContextHolder.context);
        pref.increment("set_as_default_after_boost_show_times");
        pref.putInt("last_set_as_default_tip_show_effective_boost_times",
                pref.getInt("effective_boost_times", 0));
    }

    @Override
    public void onHide() {
        LauncherFloatWindowManager.getInstance().hide(dialog);
    }
}
