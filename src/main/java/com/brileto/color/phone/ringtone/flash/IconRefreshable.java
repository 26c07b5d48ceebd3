package com.brileto.color.phone.ringtone.flash;

/**
 * A view that draws app icons and redraws them when the icons change (theme, icon shape).
 */
public interface IconRefreshable {
    void onIconStateChanged();
}
