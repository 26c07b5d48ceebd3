package com.brileto.color.phone.ringtone.flash;

import java.util.List;

/** A theme screen that holds the catalogue's themes (the hot list reads them from its screen). */
public interface ThemeHost {
    List<ThemeConfig> getThemes();
}
