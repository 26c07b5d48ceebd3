package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The icon cache: titles and icon bitmaps of app components, loaded from the package manager
 * once and kept by component and user.
 */
public class AppLabelResolver {

    private static class Entry {
        CharSequence title;
        Bitmap icon;
    }

    /** A pending icon load of a view; cancel() drops it. */
    public static class IconLoadRequest {
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    private final Context context;
    private final Map<ComponentKey, Entry> cache = new HashMap<>();
    private final int iconSize;
    private String iconThemePackage;
    private IconProcessor iconProcessor;

    public AppLabelResolver(Context context) {
        this.context = context;
        this.iconSize = Math.max(1, Math.round(48 * context.getResources().getDisplayMetrics().density));
    }

    /** Sets title and icon of an app from its activity entry. */
    public synchronized void getTitleAndIcon(ItemInfo info, AppEntry appEntry) {
        Entry e = cacheLocked(appEntry.getComponentName(), appEntry.getUser(), appEntry);
        info.title = e.title;
        if (info instanceof AppInfo) {
            ((AppInfo) info).iconBitmap = e.icon;
        } else if (info instanceof ShortcutInfo2) {
            ((ShortcutInfo2) info).iconBitmap = e.icon;
        }
    }

    /** Fills the shortcut's icon (and title when it has none) from the cache. */
    public synchronized void updateIconInfo(ShortcutInfo2 info) {
        ComponentName cn = info.getComponentName();
        if (cn == null) {
            return;
        }
        Entry e = cacheLocked(cn, info.user, null);
        info.iconBitmap = e.icon;
        if (info.title == null) {
            info.title = e.title;
        }
    }

    /**
     * Loads the full icon of an item shown with a low-res one. This cache keeps only full icons,
     * so the item gets it at once and the returned request is already done.
     */
    public IconLoadRequest loadIconAsync(android.view.View view, ItemInfo info) {
        ComponentKey key = info.getComponentKey();
        if (key != null) {
            Bitmap icon = getIcon(key.componentName, key.user);
            if (info instanceof AppInfo) {
                ((AppInfo) info).iconBitmap = icon;
                ((AppInfo) info).usingLowResIcon = false;
            } else if (info instanceof ShortcutInfo2) {
                ((ShortcutInfo2) info).iconBitmap = icon;
                ((ShortcutInfo2) info).usingLowResIcon = false;
            }
            view.invalidate();
        }
        return new IconLoadRequest();
    }

    public synchronized CharSequence getLabel(ComponentName cn, BindOptions user) {
        return cacheLocked(cn, user, null).title;
    }

    public synchronized Bitmap getIcon(ComponentName cn, BindOptions user) {
        return cacheLocked(cn, user, null).icon;
    }

    public Drawable getDrawable(ComponentName cn, BindOptions user) {
        return new BitmapDrawable(context.getResources(), getIcon(cn, user));
    }

    public synchronized void removeComponent(ComponentName cn, BindOptions user) {
        cache.remove(new ComponentKey(cn, user));
    }

    /** Drops the entries of a package, so that they are loaded again. */
    public synchronized void clearEntry(String packageName, BindOptions user) {
        Iterator<ComponentKey> it = cache.keySet().iterator();
        while (it.hasNext()) {
            ComponentKey key = it.next();
            if (key.componentName.getPackageName().equals(packageName) && key.user.equals(user)) {
                it.remove();
            }
        }
    }

    /** Drops the cached title and icon of an app. */
    public synchronized void clearEntry(AppInfo info) {
        cache.remove(info.getComponentKey());
    }

    /** Loads an app's title and icon again from its activity entry. */
    public synchronized void updateEntry(AppInfo info, AppEntry entry, boolean withIcon) {
        cache.remove(info.getComponentKey());
        Entry e = cacheLocked(entry.getComponentName(), entry.getUser(), entry);
        info.title = e.title;
        info.contentDescription = e.title;
        if (withIcon) {
            info.iconBitmap = e.icon;
            info.usingLowResIcon = false;
        }
    }

    /** Loads the entries of a package again. */
    public void updateEntry(String packageName, BindOptions user) {
        clearEntry(packageName, user);
        for (AppEntry entry : ShortcutLoader.getInstance(context).getActivityList(packageName, user)) {
            synchronized (this) {
                cacheLocked(entry.getComponentName(), user, entry);
            }
        }
    }

    /**
     * Gives a component the custom icon saved for it (the all-apps button "all.apps" of package
     * "feature": the image path in preference "all_apps_avatar_icon"), then runs done on the main
     * thread. With async the image is read off the main thread.
     */
    public void applyIcon(final ComponentName cn, final BindOptions user, final Runnable done, boolean async) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                String path = "all.apps".equals(cn.getClassName())
                        ? Preferences2.get(context).getString("all_apps_avatar_icon", null) : null;
                Bitmap image = path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
                synchronized (AppLabelResolver.this) {
                    Entry e = cacheLocked(cn, user, null);
                    if (image != null) {
                        e.icon = toBitmap(new BitmapDrawable(context.getResources(), image));
                    }
                }
                if (done != null) {
                    BackgroundExecutor.runOnMainThread(done);
                }
            }
        };
        if (async) {
            BackgroundExecutor.execute(load);
        } else {
            load.run();
        }
    }

    public synchronized void clear() {
        cache.clear();
    }

    private Entry cacheLocked(ComponentName cn, BindOptions user, AppEntry appEntry) {
        IconProcessor processor = currentIconProcessor();
        ComponentKey key = new ComponentKey(cn, user);
        Entry e = cache.get(key);
        if (e != null) {
            return e;
        }
        e = new Entry();
        Drawable d = null;
        if (appEntry != null) {
            e.title = appEntry.getLabel();
            d = appEntry.getIcon(0);
        } else {
            PackageManager pm = context.getPackageManager();
            ResolveInfo ri = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).setComponent(cn), 0);
            if (ri != null) {
                e.title = ri.loadLabel(pm);
                d = ri.loadIcon(pm);
            }
        }
        if (e.title == null) {
            e.title = cn.getPackageName();
        }
        if (d == null) {
            d = context.getPackageManager().getDefaultActivityIcon();
        }
        e.icon = toBitmap(d);
        if (processor != null && !keepsOwnIcon(cn)) {
            // The theme's icon shape (IconProcessor type of the theme in use).
            e.icon = processor.process(e.icon);
        }
        cache.put(key, e);
        return e;
    }

    /**
     * Whether the icon settings keep the app's own icon for cn: "System icons" (icon_pack_choice 1)
     * for every app, or cn unticked in the list (IconPackManager's disabled set).
     */
    private boolean keepsOwnIcon(ComponentName cn) {
        return PreferenceStore.get(context).getInt("icon_pack_choice", 0) == 1
                || AppContext.getInstance().getIconPackManager().getDisabled().contains(cn.flattenToShortString());
    }

    /**
     * The icon processor of the theme in use, made by IconProcessorFactory from the theme's
     * IconProcessor type. When the theme changes, the icons cached for the old one are dropped.
     */
    private IconProcessor currentIconProcessor() {
        // The theme in use is kept in the application's preferences (none before the application).
        ThemeConfig theme = AppContextHolder.context == null ? null : AppContext.getInstance().getCurrentTheme();
        String themePackage = theme == null ? "" : String.valueOf(theme.packageName);
        if (!themePackage.equals(iconThemePackage)) {
            if (iconThemePackage != null) {
                cache.clear();
            }
            iconThemePackage = themePackage;
            iconProcessor = IconProcessorFactory.create(theme);
        }
        return iconProcessor;
    }

    /** Draws d into a square bitmap of the icon size. */
    public Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b.getWidth() == iconSize && b.getHeight() == iconSize) {
                return b;
            }
        }
        Bitmap b = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, iconSize, iconSize);
        d.draw(c);
        return b;
    }

    /** The icon of an installed app by its package (tools' battery screen); the default icon when unknown. */
    public Drawable getIcon(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /** Fills the item's title and icon from the activity the intent names; this cache keeps full icons only. */
    public synchronized void loadItemInfo(ShortcutInfo2 info, android.content.Intent intent, BindOptions user, boolean useLowResIcon) {
        Entry e = cacheLocked(intent.getComponent(), user, null);
        info.title = e.title;
        info.iconBitmap = e.icon;
    }

    /** An installed app's name and icon by its package (the app's own label when not installed: the package). */
    public AppDisplayInfo getDisplayInfo(String packageName) {
        AppDisplayInfo info = new AppDisplayInfo();
        info.packageName = packageName;
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            info.appName = String.valueOf(pm.getApplicationLabel(ai));
            icon = pm.getApplicationIcon(ai);
        } catch (PackageManager.NameNotFoundException e) {
            info.appName = packageName;
            icon = pm.getDefaultActivityIcon();
        }
        info.title = info.appName;
        info.label = info.appName;
        info.icon = toBitmap(icon);
        info.iconBitmap = info.icon;
        return info;
    }
}
