package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * The set-as-default guide over a ROM's own home-app settings screen, for the ROMs that
 * {@link SetDefaultGuideStrategy} sends here (EMUI 9, HTC): the float-window hint telling the user
 * to pick this launcher in that list. The two codes name the ROM's screen and its variant; each
 * shows the settings hint.
 */
public class SetDefaultHelper {

    public static void showGuide(Context context, int screenCode, int variant) {
        LauncherFloatWindowManager manager = LauncherFloatWindowManager.getInstance();
        // A new guide starts: what an earlier one left is cleared first.
        manager.prepare();
        manager.showWithType(context, LauncherFloatWindowManager.WindowType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1, false);
    }

    /** Takes the guide's hint off the screen. */
    public static void reset() {
        LauncherFloatWindowManager.getInstance().hideFloatWindows();
    }
}
