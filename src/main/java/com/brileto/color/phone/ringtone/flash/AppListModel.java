package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher's apps as a list; errorCode is 0 once the apps are loaded, 1 while they are not.
 */
public class AppListModel {
    public final List<AppInfo> apps;
    public final int errorCode;

    public AppListModel(AppEntryList list) {
        apps = new ArrayList<>(list.getAll());
        errorCode = list.isLoaded() ? 0 : 1;
    }

    /** Sorts as the drawer lists them. */
    public static void sortApps(List<AppInfo> apps) {
        Collections.sort(apps, AppSortComparators.getInstance(AppConfig.appContext()).getItemComparator());
    }
}
