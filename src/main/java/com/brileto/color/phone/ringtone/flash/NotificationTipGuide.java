/*
 * Guide for NOTIFICATION_TIP: it shows at once when no guide is active, and otherwise asks to be
 * shown after the current one.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideDecision;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;

public class NotificationTipGuide extends AbstractGuide {

    @Override
    public GuideType getType() {
        return GuideType.NOTIFICATION_TIP;
    }


    @Override
    public GuideDecision decide(final GuideContext v) {
        return !v.hasActiveGuide() ? GuideDecision.SHOW : GuideDecision.SHOW_AFTER_CURRENT;
    }
}
