/*
 * Builds an "ICON" element whose value is the source string and which has no actions.
 */
package com.brileto.color.phone.ringtone.flash;

public final class IconElement extends Element {
    public IconElement(String name, String key, Style style, String source) {
        super(name, key, "ICON", style);
        this.value = source;
    }
}
