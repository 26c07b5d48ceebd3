/*
 * Turns badge broadcasts from several launcher formats into a component and an unread count, then
 * draws that count on the home-screen icon and stores it. onReceive calls parseIntent, which maps
 * the action string to one of five extra layouts and fills a BadgeInfo, using readCount for counts
 * that may arrive as a String or an Integer. Broadcasts for the SMS and dialer packages are
 * dropped, and a per-package map of the last count seen suppresses repeats. The badge is drawn
 * only when badges are on globally and for that component, but the database write happens for
 * every change that gets through.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BadgeChangeReceiver implements IntentReceiver {
    /**
     * Last count seen per package name. It lives as long as this receiver instance and is never
     * cleared, so a package keeps its entry even after its badge drops to zero.
     */
    private Map<String, Integer> badgeCounts= new HashMap<>();
    /**
     * Order of checks: parse, reject a missing component or empty package, skip SMS and dialer
     * packages, skip unchanged counts, then default-enable, draw and persist. Each early return
     * leaves both the icon and the database untouched.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        BadgeInfo info;
        try {
            info = parseIntent(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // An unknown action, or a known action without its package or component extra, leaves
        // component null, so unsupported broadcasts stop here.
        if (info.getComponent() == null) {
            return;
        }

        LogUtil.debug("BadgeChangeReceiver", "BadgeChangeReceiver[" + intent.getAction() + "] get badge: " + info.count + ", activity name:" + info.getComponent().flattenToShortString());

        String pkgName = info.getComponent().getPackageName();

        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.warn("BadgeChangeReceiver", "invalid package name:" + pkgName);
            return;
        }

        ComponentName smsComponent = BadgeSettings.getSmsComponent(null);
        if (smsComponent != null && pkgName.equals(smsComponent.getPackageName())) {

            LogUtil.warn("BadgeChangeReceiver", "This is Sms package, should not handle name:" + pkgName);
            return;
        }

        ComponentName dialerComponent = BadgeSettings.getDialerComponent(null);
        if (dialerComponent != null && pkgName.equals(dialerComponent.getPackageName())) {

            LogUtil.warn("BadgeChangeReceiver", "This is dialer package, should not handle name:" + pkgName);
            return;
        }

        int oldValue = info.count;

        // put records the new count before the comparison, so the map already holds the latest
        // value even when this call returns early. For example, counts 3 then 3 for the same
        // package return here on the second call, while 3 then 5 go on.
        Integer oldValueLast = badgeCounts.put(pkgName, info.count);

        // The null check covers a package's first broadcast, where unboxing a null Integer in the
        // comparison would otherwise throw.
        if(oldValueLast != null && oldValueLast == oldValue) {
            return;
        }

        if (BadgeSettings.isDefaultOpened(pkgName)) {
            Analytics.logEvent("Desktop_UnreadMessage_Badge_Default_Opened",
                        "type", info.getComponent().flattenToShortString());
        }

        // A package with no stored setting is switched on the first time it reports a badge; an
        // explicit setting, whether on or off, is left as it is.
        if (!BadgeSettings.hasSetting(pkgName)) {
            // update enable state
             BadgeSettings.setEnabled(info.getComponent(), true);
        }

        // Drawing needs both the global switch and the per-component switch. The database update
        // below runs regardless, so the stored count stays current while the badge is hidden.
        if (BadgeSettings.isBadgeEnabled() && BadgeSettings.isEnabled(info.getComponent())) {
            BadgeManager.updateBadge(info.getComponent(),
                        info.count);
        }
        // always update db
        boolean isSuccess = ItemBinder.updateBadgeCount(
                    context, info.getComponent(), info.count);

        LogUtil.debug("BadgeChangeReceiver", "update db for pkg: " + pkgName + ", success : " + isSuccess);
    }

    /**
     * Result of parseIntent: count defaults to 0 and component to null until one of the setters
     * runs.
     */
    public static class BadgeInfo {
        public int count;
        private ComponentName component;

        public void setComponent(String pkg, String cls) {
            component = ComponentKeyBuilder.fromPackageAndClass(pkg, cls);
        }

        public void setComponentByName(String componentName) {
            component = ComponentKeyBuilder.fromFlattened(componentName);
        }

        public ComponentName getComponent() {
            return component;
        }
    }

    /**
     * Two switches: the first maps the action string to a small code (-1 for anything
     * unrecognised), and the second reads the extras for that code. An unrecognised action falls
     * through both and returns an empty BadgeInfo.
     */
    private BadgeInfo parseIntent(Intent data) {
        final String action = data.getAction();
        BadgeInfo info = new BadgeInfo();

        int actionType = -1;

        switch (action) {
            case "android.intent.action.BADGE_COUNT_UPDATE":
                actionType = 0;
                break;
            case "com.htc.launcher.action.UPDATE_SHORTCUT":
                actionType = 1;
                break;
            case "com.htc.launcher.action.SET_NOTIFICATION":
                actionType = 2;
                break;
            case "com.sonyericsson.home.action.UPDATE_BADGE":
                actionType = 3;
                break;
            case "android.intent.action.APPLICATION_MESSAGE_UPDATE":
                actionType = 4;
                break;
            default:
                break;
        }

        switch (actionType) {
            case 0:
                // This layout gives the package and class as separate extras and the count as a
                // plain int extra, so readCount is not used here.
                String pkg = data.getStringExtra("badge_count_package_name");
                if (!TextUtils.isEmpty(pkg)) {
                    // A failure while building the component is logged and swallowed. The count
                    // may already be set, but the component stays null, so onReceive drops the
                    // broadcast.
                    try {
                        String cls = data.getStringExtra("badge_count_class_name");
                        info.count = data.getIntExtra("badge_count", 0);
                        info.setComponent(pkg, cls);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                String pkgName = data.getStringExtra("packagename");
                if (!TextUtils.isEmpty(pkgName)) {
                    // Only a package is supplied in this format, so the class part passed on is
                    // null.
                    info.setComponent(pkgName, null);
                    info.count = readCount(data, "count");
                }
                break;

            case 2:
                String componentName = data.getStringExtra(
                        "com.htc.launcher.extra.COMPONENT");
                if (!TextUtils.isEmpty(componentName)) {
                    // Cases 2 and 4 both carry a single flattened component string rather than
                    // separate package and class extras.
                    info.setComponentByName(componentName);
                    info.count = readCount(data, "com.htc.launcher.extra.COUNT");
                }
                break;
            case 3:
                String packageName = data.getStringExtra(
                        "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME");
                if (!TextUtils.isEmpty(packageName)) {
                    String activityName = data.getStringExtra(
                            "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME");
                    info.count = readCount(data, "com.sonyericsson.home.intent.extra.badge.MESSAGE");
                      info.setComponent(packageName, activityName);
                }
                break;
            case 4:
                // Reuses the componentName variable declared in case 2, which stays in scope
                // across the whole switch block.
                componentName = data.getStringExtra(
                        "android.intent.extra.update_application_component_name");
                if (!TextUtils.isEmpty(componentName)) {
                    info.setComponentByName(componentName);
                    info.count = readCount(data, "android.intent.extra.update_application_message_text");
                }
                break;
        }
        return info;
    }

    /**
     * simple way to read badge count
     */
    private int readCount(Intent data, String key) {
        // Returns 0 when there are no extras, the key is missing, the value is an empty string, a
        // string fails to decode, or the value has any other type.
        int count = 0;
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return count;
        }

        Object intent = bundle.get(key);

        if ((intent instanceof String) && !TextUtils.isEmpty((String) intent)) {
            try {
                // Integer.decode accepts decimal, hex with 0x or # and octal with a leading 0, so
                // "12" and "0x0C" both give 12. A parse failure is logged and leaves the count at
                // 0.
                count = Integer.decode((String) intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent instanceof Integer) {
            // Negative integer counts are clamped to 0, e.g. -4 becomes 0. This clamping applies
            // only to Integer values.
            count = Math.max((int) intent,0);
        }

        return count;
    }
}
