package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * Another holder of the application context; it reads AppContextHolder2, which the Application
 * fills. getInfo/getAppInfo are the first-installed version, getBuildInfo the running one.
 */
public class AppContext2 {

    public static Context getContext() {
        return AppContextHolder2.getContext();
    }

    public static Context getAppContext() {
        return AppContextHolder2.getContext();
    }

    public static Context get() {
        return AppContextHolder2.getContext();
    }

    public static Context getInstance() {
        return AppContextHolder2.getContext();
    }

    public static AppContextHolder2.VersionInfo getInfo() {
        return AppContextHolder2.getVersionInfo();
    }

    public static AppContextHolder2.VersionInfo getAppInfo() {
        return AppContextHolder2.getVersionInfo();
    }

    public static AppContextHolder2.VersionInfo getBuildInfo() {
        return AppContextHolder2.getCurrentVersionInfo();
    }

    /**
     * A call-flash choice as versions before 9 kept it: the chosen item's index, 8 when nothing
     * was chosen (FlashFileUpgrader migrates the flash files of such a choice).
     */
    public static class FlashState {
        public static final int NONE = 8;

        public final int index;

        FlashState(int index) {
            this.index = index;
        }
    }

    /** The flash animation chosen before version 9 ("flash_selector_index"). */
    public static FlashState getFlashSelectorState() {
        return new FlashState(PreferencesProvider.getInstance().getInt("flash_selector_index", FlashState.NONE));
    }

    /** The flash theme chosen before version 9 ("flash_theme_index"). */
    public static FlashState getFlashThemeState() {
        return new FlashState(PreferencesProvider.getInstance().getInt("flash_theme_index", FlashState.NONE));
    }
}
