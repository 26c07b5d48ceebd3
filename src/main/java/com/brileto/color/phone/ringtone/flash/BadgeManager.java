package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.util.Map;

/**
 * The badges on the home screen's icons: the "new" badge of a feature icon (by feature id, see
 * {@link AppShortcutInfo}) and the unread count of an app icon (by component). Each badge is kept
 * in the prefs file "badge_manager", so it survives a restart, and is put on the icons the home
 * screen shows now; {@link #refresh()} puts all kept badges on the icons again.
 */
public class BadgeManager {
    private static final String PREFS_NAME = "badge_manager";
    private static final String FEATURE_PREFIX = "feature_";
    private static final String COMPONENT_PREFIX = "component_";

    private static final BadgeManager INSTANCE = new BadgeManager();

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Shows the feature's default ("new") badge on its icon. */
    public static void showBadge(int featureId) {
        showBadge(featureId, AppShortcutInfo.getDefaultSetting());
    }

    /** Shows badge on the icon of the feature; an unknown feature id (below 1) is ignored. */
    public static void showBadge(int featureId, BadgeFactory badge) {
        if (featureId <= 0 || badge == null) {
            return;
        }
        prefs().edit().putString(FEATURE_PREFIX + featureId, encode(badge)).apply();
        applyFeatureBadge(featureId, badge);
    }

    public static void update(int featureId) {
        showBadge(featureId);
    }

    public static void update(int featureId, BadgeFactory badge) {
        showBadge(featureId, badge);
    }

    /** Marks the feature (e.g. the one remote config sells) with badge. */
    public static void setFeature(int featureId, BadgeFactory badge) {
        showBadge(featureId, badge);
    }

    /** Sets the unread count of an app's icon; 0 removes the badge. */
    public static void updateBadge(ComponentName component, int count) {
        if (component == null) {
            return;
        }
        prefs().edit().putInt(COMPONENT_PREFIX + component.flattenToShortString(), count).apply();
        applyCount(component, count);
    }

    /**
     * Badges were switched on again for the component (type is the settings group of the app):
     * its kept count shows again.
     */
    public static void setBadgeEnabled(String packageName, String className, Object type) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }
        ComponentName component = new ComponentName(packageName, className);
        int count = prefs().getInt(COMPONENT_PREFIX + component.flattenToShortString(), 0);
        applyCount(component, count);
    }

    /** Puts every kept badge on the icons shown now. */
    public void refresh() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            String key = entry.getKey();
            try {
                if (key.startsWith(FEATURE_PREFIX) && entry.getValue() instanceof String) {
                    int featureId = Integer.parseInt(key.substring(FEATURE_PREFIX.length()));
                    applyFeatureBadge(featureId, decode((String) entry.getValue()));
                } else if (key.startsWith(COMPONENT_PREFIX) && entry.getValue() instanceof Integer) {
                    ComponentName component = ComponentName.unflattenFromString(
                            key.substring(COMPONENT_PREFIX.length()));
                    if (component != null) {
                        applyCount(component, (Integer) entry.getValue());
                    }
                }
            } catch (NumberFormatException ignored) {
                // a key of another form: not a badge
            }
        }
    }

    /** The badge kept for a feature, or null. */
    public static BadgeFactory getBadge(int featureId) {
        String value = prefs().getString(FEATURE_PREFIX + featureId, null);
        return value == null ? null : decode(value);
    }

    private static String encode(BadgeFactory badge) {
        if (badge.getStyle() == BadgeFactory.STYLE_IMAGE && badge.getResId() != 0) {
            return "res:" + badge.getResId();
        }
        return "text:" + (badge.getText() == null ? "" : badge.getText());
    }

    private static BadgeFactory decode(String value) {
        if (value.startsWith("res:")) {
            return BadgeFactory.fromResource(Integer.parseInt(value.substring(4)));
        }
        String text = value.startsWith("text:") ? value.substring(5) : value;
        return TextUtils.isEmpty(text) ? BadgeFactory.createDefault() : BadgeFactory.withText(null, text);
    }

    private static void applyFeatureBadge(final int featureId, final BadgeFactory badge) {
        forEachIcon(new IconVisitor() {
            @Override
            public void visit(BubbleTextView icon, ItemInfo info) {
                if (info instanceof AppShortcutInfo && (((AppShortcutInfo) info).featureId == featureId
                        || featureComponent(featureId).equals(info.getTargetComponent()))) {
                    icon.setBadgeInfo(BadgeFactory.fromInfo(badge));
                }
            }
        });
    }

    /** The component a feature's icon launches ("feature"/key). */
    private static ComponentName featureComponent(int featureId) {
        return new ComponentName(AppShortcutInfo.FEATURE_PACKAGE, AppShortcutInfo.featureToString(featureId));
    }

    private static void applyCount(final ComponentName component, final int count) {
        forEachIcon(new IconVisitor() {
            @Override
            public void visit(BubbleTextView icon, ItemInfo info) {
                if (component.equals(info.getTargetComponent())) {
                    icon.setBadgeNum(count);
                }
            }
        });
    }

    private interface IconVisitor {
        void visit(BubbleTextView icon, ItemInfo info);
    }

    /** Visits the icons of the running home screen (pages and hotseat) on the main thread. */
    private static void forEachIcon(final IconVisitor visitor) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Launcher launcher = Launcher.getLauncher(AppContextHolder2.getContext());
                if (launcher == null) {
                    return;
                }
                Workspace workspace = launcher.getWorkspace();
                if (workspace != null) {
                    workspace.mapOverItems(new Workspace.ItemOperator() {
                        @Override
                        public boolean evaluate(ItemInfo info, View view) {
                            if (view instanceof BubbleTextView) {
                                visitor.visit((BubbleTextView) view, info);
                            }
                            return false;
                        }
                    });
                }
                View hotseat = launcher.getHotseatView();
                if (hotseat instanceof ViewGroup) {
                    visitGroup((ViewGroup) hotseat, visitor);
                }
            }
        });
    }

    private static void visitGroup(ViewGroup group, IconVisitor visitor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BubbleTextView && child.getTag() instanceof ItemInfo) {
                visitor.visit((BubbleTextView) child, (ItemInfo) child.getTag());
            } else if (child instanceof ViewGroup) {
                visitGroup((ViewGroup) child, visitor);
            }
        }
    }
}
