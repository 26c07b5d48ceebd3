/*
 * Loads recent launches from the launches content provider into recentComponents and
 * recentEntries, optionally merges system usage data, and ranks launched components by score.
 * loadApps first reads at most 22 rows. It rereads the whole table only when that first read gave
 * fewer than 12 entries while the table held at least 22 rows. Each row's intent URI is resolved
 * by resolveComponent, rows are deduplicated by URI and by component, and both lists are rebuilt
 * under a lock on recentEntries. getRankedComponents is a separate pass that scores up to 100 of
 * the newest rows and returns components from best to worst.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecentAppsLoader extends RecentAppsBase {
    /**
     * resolveComponent maps shortcut intents with these actions to no component, so their rows are
     * skipped.
     */
    private static List<String> excludedActions = new ArrayList<>();

    static {
            excludedActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_ALL_APPS");
            excludedActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_BOOST");
    }

    private int totalCount;

    public RecentAppsLoader(Context context) {
        super(context);
    }

    private boolean isAllAppsAction(String action) {
        return "all_apps".equals(action);
    }

    /**
     * True while at most 8 components are collected, so up to 9 rows that are not all-apps rows
     * can be added.
     */
    private boolean hasRoomForMore() {
        return recentComponents.size() <= 8;
    }

    @Override
    public void loadApps() {
        loadRecentFromResolver(12);
        // totalCount holds the row count of the last query; with a limit of 22, reaching 22 means
        // rows may have been cut off, so the scan is repeated with no limit.
        if (recentEntries.size() < 12 && totalCount >= 22) {
            loadRecentFromResolver(-1);
        }
    }

    private void loadRecentFromResolver(int limit) {
        String limitSql = "";
        if (limit != -1) {
            // The extra 10 rows leave room for rows dropped as invalid, duplicate or unresolvable.
            // A limit of 12 gives LIMIT 22, and -1 means no limit.
            limitSql = " LIMIT " + (limit + 10);
        }
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(AppsContract.Launches.CONTENT_URI, null, null, null,
                    "modified DESC" + limitSql);
            if (c == null) return;
            totalCount = c.getCount();

            Set<String> dedupMemcache = new HashSet<>();
            Set<ComponentKey> componentsSeen = new HashSet<>();
            BindOptions cachedBinder = BindOptions.getDefault();

            // Both lists are cleared and refilled under the recentEntries lock, so code that
            // synchronizes on it never sees a half-built list.
            synchronized (recentEntries) {
                recentEntries.clear();
                recentComponents.clear();

                while (c.moveToNext()) {
                    final AppsCursor.Row row = new AppsCursor.Row(c);

                    // All-apps rows are always considered; other rows are considered only while
                    // recentComponents has room.
                    if (isAllAppsAction(row.action) || hasRoomForMore()) {
                        // dedup the query here

                        if (row.isInvalid() || dedupMemcache.contains(row.intentUri)) {
                            continue;
                        }

                        dedupMemcache.add(row.intentUri);

                        ComponentName cn = resolveComponent(row.intentUri);

                        if (cn == null) {
                            continue;
                        }

                        final ComponentKey mapKey = new ComponentKey(cn, cachedBinder);

                        // Skips a component already collected from an earlier, newer row that had
                        // a different URI.
                        boolean found = false;
                        for (int i = 0; i < recentComponents.size(); ++i) {
                            if (cn.equals(recentComponents.get(i).componentName)) {
                                found = true;
                            }
                        }
                        if (found) continue;

                        // all-apps entries are always listed as recents
                        if (isAllAppsAction(row.action)) {
                            componentsSeen.add(mapKey);
                            recentEntries.add(new RecentAppsBase.Entry(mapKey,
                                    c.getLong(c.getColumnIndexOrThrow("modified"))));
                        }

                        recentComponents.add(mapKey);

                        // The scan ends once 12 entries exist and more than 8 components are held.
                        // Entries come only from all-apps rows, so without enough of them the scan
                        // reads to the end of the cursor.
                        if (recentEntries.size() >= 12 && !hasRoomForMore()) {
                            break;
                        }
                    }
                }

                if (AppContext.getInstance().getUsageTracker().isEnabled()) {
                    mergeUsageStats(componentsSeen);
                }
            }

        } catch (SQLiteException e) {
            // SQL errors are ignored
        } finally {
            // The cursor is closed on every path, including when a SQLite error ends the load and
            // leaves the lists partly rebuilt.
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Adds usage-based entries that were not already seen, sorts all entries newest first and
     * keeps only the 8 newest; componentsSeen is emptied after use.
     */
    private void mergeUsageStats(Set<ComponentKey> componentsSeen) {
        List<RecentAppsBase.Entry> more = queryUsageStats(componentsSeen);
        recentEntries.addAll(more);
        componentsSeen.clear();

        //will do the ordering here
        List<RecentAppsBase.Entry> rList = recentEntries;
        Collections.sort(rList, (lhs, rhs) -> lhs.timestamp > rhs.timestamp ? -1
                : lhs.timestamp < rhs.timestamp ? 1 : 0);

        for (int i = rList.size() - 1; i >= 8; --i) {
            rList.remove(i);
        }
    }

    private static List<RecentAppsBase.Entry> queryUsageStats(Set<ComponentKey> componentsSeen) {
        List<RecentAppsBase.Entry> list = new ArrayList<>();
        List<AppInfo> stats = AppContext.getInstance().getUsageTracker().getApps();
        Collections.sort(stats, (lhs, rhs) -> lhs.lastUsedTime > rhs.lastUsedTime ? -1
                : lhs.lastUsedTime < rhs.lastUsedTime ? 1 : 0);
        // Three days is 259,200,000 ms; because stats are sorted newest first, the first app older
        // than that ends the loop.
        long lastThreeDay = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;
        for (int i = 0; i < stats.size(); ++i) {
            if (stats.get(i) instanceof FeatureShortcut) {
                continue;
            }
            AppInfo stat = stats.get(i);
            if (stat.lastUsedTime > lastThreeDay) {
                // Apps from this application's own package are never returned, and neither are
                // feature shortcuts.
                if (stat.componentName.getPackageName().equals(AppContextHolder2.getApplication().getPackageName())){
                    continue;
                }
                ComponentKey component = new ComponentKey(stat.componentName, BindOptions.getDefault());
                if (!componentsSeen.contains(component)) {
                    if (!component.componentName.getClassName().contains(AppContext.getInstance()
                            .getContext().getPackageName())) {
                        list.add(new RecentAppsBase.Entry(component, stat.lastUsedTime));
                        // 12 * 2 / 3 is 8 in integer math, so at most 8 usage entries are
                        // returned.
                        if (list.size() >= 12 * 2 / 3) {
                            break;
                        }
                    }
                }
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * An explicit component is returned as it is. Otherwise, excluded actions give null and the
     * rest are resolved through AppShortcutInfo. A malformed URI or an index error also gives
     * null.
     */
    private ComponentName resolveComponent(String intentUri) {
        try {
            Intent intentToResolve = Intent.parseUri(intentUri, 0);
            ComponentName component = intentToResolve.getComponent();
            if (component != null) {
                return component;
            }

            try {
                if (excludedActions.contains(intentToResolve.getAction())) {
                        return null;
                }
                return new AppShortcutInfo(intentToResolve).getTargetComponent();
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        } catch (URISyntaxException xe) {
            xe.printStackTrace();
        }
        return null;
    }

    public List<ComponentKey> getRankedComponents(boolean aboveAllApps) {
        List<ComponentKey> components = new ArrayList<>();
        List<ScoredComponent> tracking = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(AppsContract.Launches.CONTENT_URI, null, null, null,
                    "modified DESC");
            if (c == null) {
                return components;
            }

            BindOptions cachedBinder = BindOptions.getDefault();
            int current = 0;
            while (c.moveToNext()) {
                current++;
                // Only the 100 newest rows are scored.
                if (current > 100) {
                    break;
                }
                final AppsCursor.Row row = new AppsCursor.Row(c);
                // Rows whose intent URI contains this app's package string are left out of the
                // ranking.
                if (row.intentUri.contains("com.brileto.color.phone.ringtone.flash")) {
                    continue;
                }
                ComponentName cn = resolveComponent(row.intentUri);
                if (cn == null) {
                    continue;
                }

                final ComponentKey mapKey = new ComponentKey(cn, cachedBinder);
                boolean found = false;
                for (ScoredComponent entry : tracking) {
                    if (entry.component.equals(mapKey)) {
                        // With aboveAllApps, every launch adds 1, so the score equals the launch
                        // count. Otherwise, a launch at row position n adds 1/(n+5): 1/6 for the
                        // newest row and 1/105 for the 100th, which favours recent launches.
                        entry.score += aboveAllApps ? 1.0f : ((float) 1 / (current + 5));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ScoredComponent item = new ScoredComponent();
                    item.component = mapKey;
                    item.score = aboveAllApps ? 1.0f : ((float) 1 / (current + 5));
                    tracking.add(item);
                }
            }
        } catch (SQLException e) {
            // A query error ends the scan early, but whatever was scored so far is still sorted
            // and returned.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Sorts by descending score; because Collections.sort is stable, equal scores keep the
        // order in which they were first seen.
        Collections.sort(tracking, (lhs, rhs) -> rhs.score - lhs.score > 0 ? 1
                : rhs.score - lhs.score < 0 ? -1 : 0);

        for (int i = 0; i < tracking.size(); i++) {
            components.add(tracking.get(i).component);
        }
        return components;
    }

    /**
     * Holds the running score for one component during getRankedComponents.
     */
    public class ScoredComponent {
        float score;
        ComponentKey component;
    }
}
