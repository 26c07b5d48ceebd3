/*
 * Maps each header font to a FontManager family and asks FontManager for the Typeface on every
 * call.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Typeface;

/**
 * The section header fonts, from {@link FontManager}.
 */
public class TypefaceCache {
    public enum Font {
        PROXIMA_NOVA_REGULAR(FontManager.FontFamily.CUSTOM_FONT_REGULAR),
        PROXIMA_NOVA_SEMIBOLD(FontManager.FontFamily.CUSTOM_FONT_SEMIBOLD);

        /**
         * getTypeface reads this family.
         */
        final FontManager.FontFamily code;

        Font(FontManager.FontFamily code) {
            this.code = code;
        }
    }

    public static Typeface getTypeface(Font font) {
        return FontManager.getTypeface(font.code);
    }
}
