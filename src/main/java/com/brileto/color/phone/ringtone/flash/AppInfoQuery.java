package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class AppInfoQuery {

    /**
     * Get the app info list of all installed apps.
     *
     * @return The app info list of all installed apps.
     */
    public static List<HSAppInfo> getInstalledApps() {
        return queryApps(HSAppInfo.class, null);
    }

    /**
     * @param filter The apps filter.
     *
     * @return The filtered installed app info list.
     * @see HSAppFilter
     */
    public static List<HSAppInfo> getFilteredApps(HSAppFilter filter) {
        return queryApps(HSAppInfo.class, filter);
    }

    /**
     * Shared by both methods above. A null filter returns every installed app, and clazz lets
     * callers receive a subclass of HSAppInfo.
     */
    public static <T extends HSAppInfo> List<T> queryApps(Class<T> clazz, HSAppFilter filter) {
        return AppInfoProvider.getAppInfoList(clazz, filter);
    }
}
