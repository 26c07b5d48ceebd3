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
}
