package com.brileto.color.phone.ringtone.flash;

/**
 * Base of the app's theme page configuration.
 */
public abstract class PageConfig implements ThemePageProvider {
}
