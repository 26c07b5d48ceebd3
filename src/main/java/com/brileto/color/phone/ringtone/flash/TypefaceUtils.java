package com.brileto.color.phone.ringtone.flash;

import android.graphics.Typeface;

/**
 * The typefaces the charging report's text views name by a font string resource.
 */
public class TypefaceUtils {

    public enum FontResource {
        ROBOTO_REGULAR("sans-serif");

        final String family;

        FontResource(String family) {
            this.family = family;
        }

        /** The font named by a font string resource; Roboto regular for any other id. */
        public static FontResource fromResourceId(int resId) {
            return ROBOTO_REGULAR;
        }
    }

    public static Typeface getTypeface(FontResource font, int style) {
        return Typeface.create(font.family, style);
    }
}
