package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the launch history (AppsContract.Launches) that the smart assistant suggests:
 * RecentAppsLoader fills the recent entries and components and ranks the launches.
 */
public abstract class RecentAppsBase {

    /** A recent app and when it was last started or used. */
    public static class Entry {
        public final ComponentKey component;
        public final long timestamp;

        public Entry(ComponentKey component, long timestamp) {
            this.component = component;
            this.timestamp = timestamp;
        }
    }

    protected final Context context;
    protected final List<Entry> recentEntries = new ArrayList<>();
    protected final List<ComponentKey> recentComponents = new ArrayList<>();

    public RecentAppsBase(Context context) {
        this.context = context;
    }

    /** Reads the launch history (and the usage stats when allowed) into the recent lists. */
    public abstract void loadApps();

    /** The launched apps, best score first (aboveAllApps: by launch count). */
    public abstract List<ComponentKey> getRankedComponents(boolean aboveAllApps);

    /** The apps started or used lately, newest first, read anew. */
    public List<ComponentKey> getSmartApps() {
        loadApps();
        List<ComponentKey> apps = new ArrayList<>();
        synchronized (recentEntries) {
            for (Entry entry : recentEntries) {
                apps.add(entry.component);
            }
        }
        return apps;
    }

    /** The apps started most often; with needStat the ones used lately (usage stats) follow. */
    public List<ComponentKey> getMostlyUsedApps(boolean needStat) {
        List<ComponentKey> apps = getRankedComponents(true);
        if (needStat) {
            for (ComponentKey key : getSmartApps()) {
                if (!apps.contains(key)) {
                    apps.add(key);
                }
            }
        }
        return apps;
    }
}
