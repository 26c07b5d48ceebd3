/*
 * Enumerates three wallpaper kinds, with no fields or behavior of their own.
 */
package com.brileto.color.phone.ringtone.flash;

public enum WallpaperType {
    STATIC,
    LAUNCHER_LIVE,
    OTHER_LIVE
}
