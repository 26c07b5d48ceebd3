package com.brileto.color.phone.ringtone.flash;

/**
 * Keeps the boost tips in step with the remote config: when the config changes, a boost tip that
 * is on screen (shown under the old config) is taken down and the boost tip guides are registered
 * anew, so the next one is decided under the new config.
 */
public class BoostTipHelper {

    public static void refresh() {
        GuideManager manager = GuideManager.getInstance();
        if (manager.isShowing()) {
            GuideManager.GuideType type = manager.getCurrentContext().type;
            if (type == GuideManager.GuideType.NEED_BOOST_TIP || type == GuideManager.GuideType.BOOST_TIP) {
                manager.dismiss();
            }
        }
        SetupBoostTipHelper.initBoostTip();
    }
}
