package com.brileto.color.phone.ringtone.flash;

/**
 * Keeps the boost tips in step with the remote config: when the config changes, the boost tip
 * guides are registered anew, so the next boost tip is decided under the new config.
 */
public class BoostTipHelper {

    public static void refresh() {
        SetupBoostTipHelper.initBoostTip();
    }
}
