package com.brileto.color.phone.ringtone.flash;

/**
 * How a charging report screen was closed: by its close button, the home key, a click on its ad,
 * the back key, or otherwise (OTHER, recorded when the screen is destroyed).
 */
public enum CloseType {
    OTHER, CLOSE_BTN, HOME, AD_CLICK, BACK
}
