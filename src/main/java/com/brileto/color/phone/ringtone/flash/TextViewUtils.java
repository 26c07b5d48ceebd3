package com.brileto.color.phone.ringtone.flash;

import android.widget.TextView;

/**
 * Sets up a text view made in code for a toolbar or list row: with includeFontPadding false the
 * text sits without the font's extra top and bottom padding.
 */
public class TextViewUtils {

    public static void configure(TextView view, boolean includeFontPadding) {
        view.setIncludeFontPadding(includeFontPadding);
    }
}
