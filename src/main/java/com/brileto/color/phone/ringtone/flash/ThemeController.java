package com.brileto.color.phone.ringtone.flash;

/**
 * The theme controller slot of the desktop's theme-rating layout. The layout only holds it; the
 * theme in use is kept by {@link ThemeManager}.
 */
public class ThemeController {
}
