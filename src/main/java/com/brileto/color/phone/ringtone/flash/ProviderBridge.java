/*
 * ContentProviderUtils under another name; AccessibilityController calls its static callProvider
 * through it.
 */
package com.brileto.color.phone.ringtone.flash;

public class ProviderBridge extends ContentProviderUtils {
}
