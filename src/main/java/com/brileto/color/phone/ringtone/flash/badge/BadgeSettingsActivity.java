/*
 * Builds and manages the badge settings screen, which lists launcher apps in a recommended group
 * and a common group. createItems queries launcher activities, places the Gmail component and
 * configured recommended apps first, and removes each placed entry from the working list. The
 * remaining apps go into the common group, with configured ones first and the rest sorted by
 * label. The enabled flag read in onCreate is compared in onPause to react when badges were
 * switched on or off during the visit. onResume uses the built items to save excluded packages
 * once, before defaults are loaded.
 */
package com.brileto.color.phone.ringtone.flash.badge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.AppListProvider;
import com.brileto.color.phone.ringtone.flash.AppSortComparators;
import com.brileto.color.phone.ringtone.flash.BadgeItem;
import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.BadgeSettings;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.ComponentKeyBuilder;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.NotificationGroupType;
import com.brileto.color.phone.ringtone.flash.NotificationSettingsActivity;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.ToastUtils;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BadgeSettingsActivity extends NotificationSettingsActivity {
    private static final String TAG = BadgeSettingsActivity.class.getSimpleName();
    /**
     * Kept from the last createItems call; onPause and onResume walk it, and onResume skips its
     * work while it is still null.
     */
    private List<BadgeItem> items;
    /**
     * Badge state when the screen was created, so onPause can detect a change made on this screen.
     */
    private boolean enabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enabled = BadgeSettings.isEnabled();
        EventBus.logEvent("notificaiton_badge_bind");
    }

    @Override
    public List<BadgeItem> createItems() {
        List<ResolveInfo> launcherApps = super.queryLauncherApps();
        // Sized for every launcher entry plus one slot per group type, which covers the header and
        // section rows in the usual case.
        List<BadgeItem> items = new ArrayList<>(launcherApps.size() + NotificationGroupType.values().length);
        items.add(BadgeItem.createHeader());

        // Add recommended section
        items.add(BadgeItem.createSection(
                true,
                getString(R.string.a63),
                getString(R.string.a64)
        ));

        // Add Default items
        addLocalApp(launcherApps, items, BadgeSettings.gmailComponent, NotificationGroupType.GMAIL);

        //recommended apps
        List<ApplicationInfo> recommendedApps = AppListProvider.getApplications(AppContextHolder2.getContext(), 100,
                "Application", "NotificationLocalApps");
        List<ResolveInfo> defaultApps = new ArrayList<>(recommendedApps.size());
        // A package with several launcher activities matches several times here, so it yields one
        // RECOMMENDED row per activity.
        for (ApplicationInfo app : recommendedApps) {
            for (ResolveInfo resolveInfo : launcherApps) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, app.packageName)) {
                    defaultApps.add(resolveInfo);
                    items.add(BadgeItem.createApp(resolveInfo, NotificationGroupType.RECOMMENDED));
                }
            }
        }
        List<ResolveInfo> commonApps = new ArrayList<>(defaultApps);
        ComponentName dialerApp = BadgeSettings.getDialerComponent(this);
        ComponentName smsApp = BadgeSettings.getSmsComponent(this);
        // Runs before the dialer and SMS entries are dropped from defaultApps, so those entries
        // still leave launcherApps and never reappear as common rows.
        launcherApps.removeAll(defaultApps);

        // Check dialer and sms app
        for (ResolveInfo resolveInfo : commonApps) {
            if (dialerApp != null && TextUtils.equals(resolveInfo.activityInfo.packageName, dialerApp.getPackageName())) {
                defaultApps.remove(resolveInfo);
            }

            if (smsApp != null && TextUtils.equals(resolveInfo.activityInfo.packageName, smsApp.getPackageName())) {
                defaultApps.remove(resolveInfo);
            }
        }
        // Stores the recommended entries minus the dialer and SMS apps, although those apps keep
        // their RECOMMENDED rows in items.
        BadgeSettings.setCommonApps(defaultApps);

        // Add common section
        items.add(BadgeItem.createSection(
                false,
                getString(R.string.a61),
                getString(R.string.a62)
        ));

        List<ApplicationInfo> commonApplications = AppListProvider.getApplications(AppContextHolder2.getContext(), 100,
                "Application", "NotificationRecommendedApps");
        List<ResolveInfo> defaultCommonApps = new ArrayList<>(commonApplications.size());
        for (ApplicationInfo app : commonApplications) {
            for (ResolveInfo resolveInfo : launcherApps) {
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, app.packageName)) {
                    defaultCommonApps.add(resolveInfo);
                    items.add(BadgeItem.createApp(resolveInfo, NotificationGroupType.COMMON));
                }
            }
        }
        // What is left in launcherApps after this is every launcher entry that no earlier group
        // claimed.
        launcherApps.removeAll(defaultCommonApps);

        // The package-name comparator is applied to display labels here, not to package names.
        final Comparator comparator = AppSortComparators.getInstance(this).getPackageNameComparator();
        Collections.sort(launcherApps, new Comparator() {
            // One intent and one ShortcutInfo2 are reused for each label lookup, so getLabel must
            // copy the title into a String before the next load overwrites it.
            private Intent intent = new Intent();
            private ShortcutInfo2 shortcutInfo = new ShortcutInfo2();

            // compare runs many times per entry during the sort, so each label is loaded from the
            // icon cache only once.
            private Map<ResolveInfo, String> labelCache = new HashMap<>(64); // label cache

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareInfos((ResolveInfo) lhs, (ResolveInfo) rhs);
            }

            public int compareInfos(ResolveInfo lhs, ResolveInfo rhs) {
                final String lhsLabel = getLabel(lhs);
                final String rhsLabel = getLabel(rhs);
                return comparator.compare(lhsLabel, rhsLabel);
            }

            private String getLabel(ResolveInfo index) {
                String label = labelCache.get(index);
                if (label == null) {
                    ActivityInfo activityInfo = index.activityInfo;
                    intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    AppContext.getInstance().getIconCache().loadItemInfo(shortcutInfo, intent, BindOptions.create(), false);
                    // A missing or empty title becomes an empty string, which keeps the comparator
                    // from receiving null.
                    label = TextUtils.isEmpty(shortcutInfo.title) ? "" : shortcutInfo.title.toString();
                    labelCache.put(index, label);
                }
                return label;
            }
        });
        for (ResolveInfo resolveInfo : launcherApps) {
            defaultCommonApps.add(resolveInfo);
            items.add(BadgeItem.createApp(resolveInfo, NotificationGroupType.COMMON));
        }

        // Holds every COMMON entry: the configured ones first, then the sorted remainder.
        BadgeSettings.saveCommonApps(defaultCommonApps);

        this.items = items;
        return items;
    }

    private void addLocalApp(List<ResolveInfo> launcherApps, List<BadgeItem> items, ComponentName componentName, NotificationGroupType type) {
        // A null component or an empty package only logs and adds no row, so the Gmail row is
        // simply absent.
        if (componentName == null || TextUtils.isEmpty(componentName.getPackageName())) {
            Logger.error(TAG, "No " + type.name() + " app found! Package name is null");
            return;
        }

        String pkg = componentName.getPackageName();
        List<ResolveInfo> infos = new ArrayList<>();
        for (ResolveInfo info : launcherApps) {
            // Collects every launcher activity of the package, because the component's own class
            // may not be a launcher entry.
            if (info.activityInfo.packageName.equals(pkg)) {
                infos.add(info);
            }
        }

        ResolveInfo result = null;
        if (infos.size() > 0) {
            for (ResolveInfo resolveInfo : infos) {
                if (resolveInfo.activityInfo.name.equals(componentName.getClassName())) {
                    result = resolveInfo;
                    break;
                }
            }

            // Falls back to the first launcher activity of the package when no entry has the exact
            // class name.
            if (result == null) {
                result = infos.get(0);
            }
        }

        if (result != null) {
            // Removing the chosen entry keeps it out of the common group. Other activities of the
            // same package stay in the list and can still become COMMON rows.
            launcherApps.remove(result);
            items.add(BadgeItem.createApp(result, type));
            Logger.error(TAG, "Obtain " + type.name() + " app success! Pkg: " + componentName);
        } else {
            Logger.error(TAG, "Local has no " + type.name() + " app ! Pkg: " + componentName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Answer badge status changed
        if (enabled && !BadgeSettings.isEnabled()) {
            EventBus.logEvent("notification.badge.enable.closed");
        } else if (!enabled && BadgeSettings.isEnabled()) {
            Intent intent = new Intent("com.brileto.color.phone.ringtone.flash.ACTION_NOTIFICATION_COMMAND_ENABLE");
            sendBroadcast(intent);

            // Badges are turned on for each non-COMMON item and for each COMMON item whose package
            // is blocked. Unblocked COMMON items are skipped.
            for (BadgeItem item : items) {
                if (item.getType() == NotificationGroupType.COMMON && !BadgeSettings.isBadgeBlocked(item.getPackageName())) {
                    continue;
                }
                ResolveInfo resolveInfo = item.getResolveInfo();
                // Header and section rows carry no ResolveInfo, so this check skips them.
                if (resolveInfo != null) {
                    BadgeManager.setBadgeEnabled(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, item.getType());
                }
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a showing float window and resets it, and leaves the screen only
        // when no window is showing.
        LauncherFloatWindowManager fwm = LauncherFloatWindowManager.getInstance();
        if (fwm.isShowing()) {
            fwm.hide();
            fwm.reset();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LauncherFloatWindowManager.getInstance().isShowing()) {
            LauncherFloatWindowManager.getInstance().hide();
        }
        if (items != null) {
            if (!BadgeSettings.isDefaultsLoaded()) {
                List<String> list = new ArrayList<>();
                Set<String> packages = new HashSet<>();
                for (BadgeItem item : items) {
                    ResolveInfo resolveInfo = item.getResolveInfo();
                    if (resolveInfo != null) {
                        String pkg = resolveInfo.activityInfo.packageName;
                        String cls = resolveInfo.activityInfo.name;

                        // Non-COMMON rows come before COMMON rows in items, so their packages are
                        // already collected when the COMMON rows are checked.
                        if (item.getType() != NotificationGroupType.COMMON) {
                            packages.add(pkg);
                        }

                        // A COMMON row is listed only if its component is enabled, its package is
                        // not blocked and its package has no earlier non-COMMON row. For example,
                        // if Gmail's main activity is the GMAIL row and a second Gmail launcher
                        // activity became COMMON, that second row is not listed.
                        if (item.getType() == NotificationGroupType.COMMON &&
                                BadgeSettings.isComponentEnabled(ComponentKeyBuilder.build(pkg, cls)) &&
                                !BadgeSettings.isBadgeBlocked(pkg)
                                && !packages.contains(pkg)) {
                            list.add(item.getPackageName());
                        }
                    }
                }

                // A toast is shown when there are packages to exclude or the adapter has pending
                // changes.
                if (!list.isEmpty() || adapter.hasChanges()) {
                    ToastUtils.show(R.string.zl);
                }
                // The list is saved even when it is empty.
                BadgeSettings.saveExcludedPackages(list);
            }
            // Refreshes the rows on each resume once items exist, including after defaults are
            // loaded.
            adapter.notifyDataSetChanged();
        }
    }
}
