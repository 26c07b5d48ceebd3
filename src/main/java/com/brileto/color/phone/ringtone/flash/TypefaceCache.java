package com.brileto.color.phone.ringtone.flash;

import android.graphics.Typeface;

/**
 * The section header fonts, from {@link FontManager}.
 */
public class TypefaceCache {
    public enum Font {
        PROXIMA_NOVA_REGULAR(FontManager.Code.CUSTOM_FONT_REGULAR),
        PROXIMA_NOVA_SEMIBOLD(FontManager.Code.CUSTOM_FONT_SEMIBOLD);

        final FontManager.Code code;

        Font(FontManager.Code code) {
            this.code = code;
        }
    }

    public static Typeface getTypeface(Font font) {
        return FontManager.getTypeface(font.code);
    }
}
