package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

/**
 * Keeps which wallpaper of the catalogue is the current one (set through the app), and names the
 * online lists a wallpaper grid can show.
 */
public class WallpaperManagerHolder {

    /** The online lists: the catalogue's categories, and its "New" list (new ones carry a badge). */
    public enum Type {
        ONLINE_CATEGORY, ONLINE_NEW
    }

    private static final WallpaperManagerHolder INSTANCE = new WallpaperManagerHolder();

    private WallpaperInfo current;

    public static WallpaperManagerHolder getInstance() {
        return INSTANCE;
    }

    /** Forgets the current wallpaper, before a new one is written. */
    public synchronized void clearCache() {
        current = null;
    }

    /** The wallpaper just set is the current one. */
    public synchronized void updateInfo(WallpaperInfo info) {
        current = info;
    }

    public synchronized WallpaperInfo getCurrentInfo() {
        return current;
    }
}
