package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's fonts. The custom fonts map to the system sans-serif families of the same weight;
 * a font file named by the caller is read from assets/fonts/. Typefaces are cached.
 */
public class FontManager {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /** Font families by weight. */
    public enum FontFamily {
        CUSTOM_FONT_REGULAR("sans-serif"),
        CUSTOM_FONT_SEMIBOLD("sans-serif-medium"),
        CUSTOM_FONT_BLACK("sans-serif-black"),
        ROBOTO_LIGHT("sans-serif-light"),
        ROBOTO_REGULAR("sans-serif"),
        ROBOTO_MEDIUM("sans-serif-medium"),
        ROBOTO_BLACK("sans-serif-black");

        final String family;

        FontFamily(String family) {
            this.family = family;
        }

        /** The family named by a font string resource (e.g. roboto_medium), regular when unknown. */
        public static FontFamily getFontFamily(int resourceId) {
            String name = "";
            try {
                Context context = AppConfig.appContext();
                name = context.getResources().getResourceEntryName(resourceId);
            } catch (Resources.NotFoundException | NullPointerException e) {
                // Unknown resource: regular.
            }
            for (FontFamily code : values()) {
                if (code.name().equalsIgnoreCase(name)) {
                    return code;
                }
            }
            return ROBOTO_REGULAR;
        }
    }

    public enum FontType {
        CUSTOM_FONT_REGULAR, CUSTOM_FONT_SEMIBOLD, CUSTOM_FONT_BLACK, ROBOTO_LIGHT, ROBOTO_REGULAR, ROBOTO_MEDIUM, ROBOTO_BLACK
    }

    public enum Font {
        CUSTOM_FONT_REGULAR, CUSTOM_FONT_SEMIBOLD, CUSTOM_FONT_BLACK, ROBOTO_LIGHT, ROBOTO_REGULAR, ROBOTO_MEDIUM, ROBOTO_BLACK
    }

    public static synchronized Typeface getTypeface(FontFamily code, int style) {
        String key = code.family + "#" + style;
        Typeface typeface = CACHE.get(key);
        if (typeface == null) {
            typeface = Typeface.create(code.family, style);
            CACHE.put(key, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(FontFamily code) {
        return getTypeface(code, Typeface.NORMAL);
    }

    public static Typeface getTypeface(FontType type) {
        return getTypeface(FontFamily.valueOf(type.name()), Typeface.NORMAL);
    }

    public static Typeface getTypeface(Font font) {
        return getTypeface(FontFamily.valueOf(font.name()), Typeface.NORMAL);
    }

    /** A font by family name (e.g. "roboto_medium") or asset file name. */
    public static Typeface getTypeface(String name) {
        if (TextUtils.isEmpty(name)) {
            return Typeface.DEFAULT;
        }
        String upper = name.toUpperCase(Locale.ENGLISH).replace('-', '_');
        for (FontFamily code : FontFamily.values()) {
            if (code.name().equals(upper)) {
                return getTypeface(code, Typeface.NORMAL);
            }
        }
        Typeface typeface = loadTypeface(name);
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    /** The font file assets/fonts/NAME, or null when it cannot be read. */
    public static synchronized Typeface loadTypeface(String fileName) {
        Typeface typeface = CACHE.get(fileName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(AppConfig.appContext().getAssets(), "fonts/" + fileName);
                CACHE.put(fileName, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
