/*
 * Shows an ObsoleteApkDialog through LauncherFloatWindowManager and always asks the guide manager
 * for FOCUS_SHOW.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * Guide handler for displaying the tip related to obsolete APK.
 */
public class ObsoleteApkGuide extends AbstractGuide {

    private ObsoleteApkDialog dialog;

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.JUNK_CLEAN_INSTALL_TIP;
    }

    @Override
    public GuideManager.ShowCode getShowCode(GuideManager.GuideContext context) {
        return GuideManager.ShowCode.FOCUS_SHOW;
    }

    @Override
    public void show(GuideManager.GuideContext context) {
        // args[0] must be an AdData.Config; each show builds a new dialog and replaces the field,
        // so hide dismisses only the most recent one and passes null if show never ran.
        dialog = new ObsoleteApkDialog(context.context, (AdData.Config) context.args[0]);
        LauncherFloatWindowManager.getInstance().show(dialog);
    }

    @Override
    public void hide() {
        LauncherFloatWindowManager.getInstance().dismiss(dialog);
    }
}
