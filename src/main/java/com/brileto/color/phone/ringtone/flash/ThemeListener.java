package com.brileto.color.phone.ringtone.flash;

/**
 * A desktop view whose text colour follows the wallpaper and theme: updateColor reapplies it
 * (e.g. CellSizer.getTextColor) after the theme or wallpaper changed.
 */
public interface ThemeListener {
    void updateColor();
}
