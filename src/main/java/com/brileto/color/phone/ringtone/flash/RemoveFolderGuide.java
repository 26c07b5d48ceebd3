/*
 * Guide for REMOVE_FOLDER_TIP that decides FOCUS_SHOW when no guide is active and NOT_SHOW
 * otherwise. When shown, it opens a ConfirmDialog2 whose two actions come from the context args.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideDecision;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;

public class RemoveFolderGuide extends AbstractGuide {

    @Override
    public GuideType getType() {
        return GuideType.REMOVE_FOLDER_TIP;
    }

    @Override
    public GuideDecision decide(GuideContext v) {
        return !v.hasActiveGuide() ? GuideDecision.FOCUS_SHOW : GuideDecision.NOT_SHOW;
    }

    @Override
    public void showGuide(GuideContext v) {
        if (canShow(v)) {
            new ConfirmDialog2(v.context, (Runnable) v.args[1], (Runnable) v.args[2]).show();
        }
    }

    @Override
    public boolean canShow(GuideContext v) {
        // The args must hold a FolderInfo at index 0 and Runnables at 1 and 2. Index 0 is checked
        // but not passed on, while 1 and 2 become the positive and negative actions.
        return super.canShow(v) && v.args != null && v.args.length >= 3 && v.args[0] instanceof FolderInfo && v.args[1] instanceof Runnable && v.args[2] instanceof Runnable;
    }
}
