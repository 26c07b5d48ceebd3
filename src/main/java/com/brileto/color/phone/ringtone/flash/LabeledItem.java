/*
 * Pairs a theme config with a text label; both fields are public.
 */
package com.brileto.color.phone.ringtone.flash;

public class LabeledItem {

    public ThemeConfig item;
    public String label;
}
