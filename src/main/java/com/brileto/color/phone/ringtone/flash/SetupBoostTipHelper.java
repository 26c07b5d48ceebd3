package com.brileto.color.phone.ringtone.flash;

/**
 * Registers the boost tips with the guide manager at start-up: the "need boost" tip on the
 * desktop and the boost tip float window.
 */
public class SetupBoostTipHelper {

    public static void initBoostTip() {
        GuideManager.getInstance().register(new BoostTip());
        GuideManager.getInstance().register(new BoostTipRule());
    }
}
