/*
 * Guide rule for the boost tip: it shows once per context when the arguments have the expected
 * shapes. Display and hiding are delegated to the shared LauncherFloatWindowManager with window
 * type BOOST_TIP.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class BoostTipRule implements GuideHandler {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.BOOST_TIP;
    }

    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        if (!context.isShown() && canShow(context)) {
            return GuideManager.ShowCode.SHOW;
        }
        return GuideManager.ShowCode.NOT_SHOW;
    }

    @Override
    public void show(GuideManager.GuideContext context) {
        // The whole guide context is passed along, so the arguments validated in canShow travel
        // with it.
        LauncherFloatWindowManager.getInstance().show(context.context,
                LauncherFloatWindowManager.FloatWindowType.BOOST_TIP,
                false, context);
    }

    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().hide();
    }

    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        // At least four arguments are needed, and extra ones are allowed: a TipTarget, an Integer,
        // a TipData, and either an AdHostView or null in the fourth slot.
        return context.type == getGuideType()
                && context.args != null
                && context.args.length >= 4
                && context.args[0] instanceof TipTarget
                && context.args[1] instanceof Integer
                && context.args[2] instanceof TipData
                && (context.args[3] == null || context.args[3] instanceof AdHostView);
    }
}
