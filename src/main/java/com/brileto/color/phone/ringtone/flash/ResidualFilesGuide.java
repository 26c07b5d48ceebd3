/*
 * Shows a ResidualFilesDialog through LauncherFloatWindowManager, asking for FOCUS_SHOW, when the
 * args hold exactly one item, the dialog config.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * Guide handler for reminding user to clean residual files. It needs exactly one argument: the dialog config.
 */
public class ResidualFilesGuide extends AbstractGuide {

    private ResidualFilesDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP;
    }

    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        return GuideManager.ShowCode.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.GuideContext context) {
        // args[0] must be an AdData.Config, matching the one-argument rule in canShow; each call
        // replaces the dialog, so hide dismisses only the latest one.
        dialog = new ResidualFilesDialog(context.context, (AdData.Config) context.args[0]);
        LauncherFloatWindowManager.getInstance().show(dialog);
    }

    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().dismiss(dialog);
    }

    @Override
    public boolean canShow(GuideManager.GuideContext context) {
        // A null args array or any length other than 1 fails the check.
        return super.canShow(context) && context.args != null && context.args.length == 1;
    }
}
