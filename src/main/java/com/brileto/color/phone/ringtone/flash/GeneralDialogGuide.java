package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * General case to present a confirm or acknowledge dialog. This class know how to present a dialog with title info,
 * description info, button text, callback/dismiss actions info.
 */
public class GeneralDialogGuide extends AbstractGuide {
    private ConfirmDialog dialog;

    /** {@inheritDoc} */
    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.GENERAL;
    }

    /** {@inheritDoc} */
    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        return GuideManager.ShowCode.FOCUS_SHOW;
    }

    /** {@inheritDoc} */
    @Override
    public void show(GuideManager.GuideContext context) {
        // The dialog is built once from the first context's args and then reused; args from later
        // contexts are ignored.
        if (dialog == null) {
            // args must follow the ConfirmDialog layout: a Config, then a ClickActions or null.
            dialog = new ConfirmDialog(context.context, context.args);
        }
        LauncherFloatWindowManager.getInstance().show(dialog);
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().dismiss(dialog);
    }

}
