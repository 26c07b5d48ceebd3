/*
 * Decides whether the floating ball may appear: the keyguard must not be locked, the screen must
 * be on, and the config flag must be set.
 */
package com.brileto.color.phone.ringtone.flash;

import com.calbefen.notification.NotificationMessageAlertActivity;

public class FloatingBallChecker {

    /**
     * Read once when the class loads, so MessageAssistant.init must already have run or
     * getInstance throws.
     */
    private static NotificationMessageAlertActivity.Config config = MessageAssistant.getInstance().getConfig().getAlertConfig();

    public static boolean shouldShowFloatingBall() {
        return !DeviceUtils.isKeyguardLocked(AppContext2.getContext(), false)
                && DeviceUtils.isScreenOn(AppContext2.getContext())
                && config.isFloatingBallEnabled();
    }
}
