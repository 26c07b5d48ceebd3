/*
 * Guide for REMOVE_SEARCH_BAR_TIP: it shows only when no other guide is active and otherwise is
 * not shown. When shown, it passes its first argument, a Runnable, to RemoveSearchBarCard as the
 * positive action.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideDecision;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;

public class RemoveSearchBarGuide extends AbstractGuide {

    @Override
    public GuideType getType() {
        return GuideType.REMOVE_SEARCH_BAR_TIP;
    }

    @Override
    public GuideDecision decide(GuideContext v) {
        return !v.hasActiveGuide() ? GuideDecision.SHOW : GuideDecision.NOT_SHOW;
    }

    @Override
    public void showGuide(GuideContext v) {
        if (canShow(v)) {
            RemoveSearchBarCard.show(v.context, (Runnable) v.args[0]);
        }
    }

    @Override
    public boolean canShow(GuideContext v) {
        // The guide cannot show unless args[0] exists and is a Runnable.
        return super.canShow(v) && v.args != null && v.args.length >= 1 && v.args[0] instanceof Runnable;
    }
}
