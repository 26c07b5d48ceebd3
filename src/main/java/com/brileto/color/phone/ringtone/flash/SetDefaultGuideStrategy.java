/*
 * A guide that, once its argument check passes, always asks to be shown in focus mode and picks a
 * set-default window by device. onShow branches first on Huawei ROM version, then on HTC model,
 * and otherwise shows the generic SET_AS_DEFAULT window. onHide suppresses the float window
 * manager and resets SetDefaultHelper.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * Guide strategy for setting default launcher guide
 */
public class SetDefaultGuideStrategy extends AbstractGuide {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SET_AS_DEFAULT_GUIDE;
    }

    @Override
    public GuideManager.ShowMode getShowCode(GuideManager.GuideContext guideContext) {
        return GuideManager.ShowMode.FOCUS_SHOW;
    }

    @Override
    public void onShow(GuideManager.GuideContext guideContext) {
        // Versions are checked from the highest down: e.g. 10 gets the EMUI 4.1 window, 9 the
        // helper guide with 4 and 14, and anything below 9 the KitKat window.
        if (DeviceInfo.isHuawei) {
            int romVersion = DeviceInfo.getRomVersion();
            if (romVersion >= 11) {
                LauncherFloatWindowManager.getInstance().showWithType(guideContext.context,
                        LauncherFloatWindowManager.WindowType.
                                SET_AS_DEFAULT_HUAWEI_UP_M,
                        false);
            } else if (romVersion >= 10) {
                LauncherFloatWindowManager.getInstance().showWithType(guideContext.context,
                        LauncherFloatWindowManager.WindowType.
                                SET_AS_DEFAULT_HUAWEI_EMUI_4_1,
                        false);
            } else if (romVersion >= 9) {
                SetDefaultHelper.showGuide(guideContext.context, 4, 14);
            } else {
                LauncherFloatWindowManager.getInstance().showWithType(guideContext.context,
                        LauncherFloatWindowManager.WindowType.
                                SET_AS_DEFAULT_HUAWEI_KITKAT,
                        false);
            }
        } else if (DeviceInfo.isHtc) {
            // HTC devices go through SetDefaultHelper with argument pairs that differ between new
            // and older models.
            if (DeviceInfo.isHtcNewModel()) {
                SetDefaultHelper.showGuide(guideContext.context, 6, 2);
            } else {
                SetDefaultHelper.showGuide(guideContext.context, 5, 14);
            }
        } else {
            LauncherFloatWindowManager.getInstance().showWithType(guideContext.context,
                    LauncherFloatWindowManager.WindowType.
                            SET_AS_DEFAULT,
                    false);
        }
    }

    @Override
    public void onHide() {
        LauncherFloatWindowManager.getInstance().setSuppressed(true);
        SetDefaultHelper.reset();
    }


    @Override
    public boolean canShow(GuideManager.GuideContext guideContext) {
        // Refused unless args holds exactly one Boolean; only then is the base class check
        // consulted.
        if (guideContext.args == null || guideContext.args.length != 1 ||
                !(guideContext.args[0] instanceof Boolean)) {
            return false;
        }
        return super.canShow(guideContext);
    }
}
