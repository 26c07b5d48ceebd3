/*
 * Opens a ThemeApplyDialog for the theme and callback passed in the context args. A guide that is
 * already showing makes it queue behind. show checks the args first. If they are invalid, it logs
 * a warning and advances GuideManager to the next guide, and hide has no work.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.GuideManager.GuideContext;
import com.brileto.color.phone.ringtone.flash.GuideManager.GuideType;
import com.brileto.color.phone.ringtone.flash.GuideManager.ShowCode;

/**
 * @see GuideType#APPLY_THEME
 */
public class ApplyThemeGuide extends AbstractGuide {

    @Override
    public GuideType getGuideType() {
        return GuideType.APPLY_THEME;
    }

    @Override
    public ShowCode getShowCode(GuideContext context) {
        // Only a guide that is showing causes queueing here. A pending guide does not.
        if (context.isShowing()) {
            return ShowCode.SHOW_AFTER_CURRENT;
        } else {
            return ShowCode.SHOW;
        }
    }

    @Override
    public void show(GuideContext context) {
        if (isValid(context)) {
            // args[0] is the theme package string and args[1] is the callback. isValid lets the
            // callback be null.
            ThemeApplyDialog.show(context.host, (String) context.args[0], (ThemeApplyDialog.Callback) context.args[1]);
        } else {
            // Logging and moving on keeps the guide queue from stalling on bad arguments.
            LogUtil.warn("show ERROR " + context);
            GuideManager.getInstance().showNext();
        }
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isValid(GuideContext context) {
        // args: {String, Callback}
        // Callback may be null
        return super.isValid(context) &&
                context.args != null &&
                context.args.length >= 2 &&
                context.args[0] instanceof String &&
                (context.args[1] == null || context.args[1] instanceof ThemeApplyDialog.Callback);
    }
}
