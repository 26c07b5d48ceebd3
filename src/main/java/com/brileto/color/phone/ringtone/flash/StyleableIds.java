/*
 * Holds attribute index constants and attribute id arrays, grouped by the styleable each one
 * belongs to.
 */
package com.brileto.color.phone.ringtone.flash;

public final class StyleableIds {

    /**
     * Each index constant is a position in the array whose name forms its prefix. For example,
     * FontFamilyFont_fontStyle = 3 selects the fourth entry of FontFamilyFont.
     */
    public static final class Styleable {
        /**
         * The indices are not in declaration order, so look up each one by name rather than by its
         * place in this list.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * The ten PercentLayout_Layout indices cover positions 0 through 9 of
         * PercentLayout_Layout, with one index for each entry.
         */
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        /**
         * Array lengths match their index sets: six entries for FontFamily and FontFamilyFont, and
         * ten for PercentLayout_Layout.
         */
        public static final int[] FontFamily = new int[]{2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772395, 2130772396, 2130772397};
        public static final int[] PercentLayout_Layout = new int[]{2130772512, 2130772513, 2130772514, 2130772515, 2130772516, 2130772517, 2130772518, 2130772519, 2130772520, 2130772521};
    }
}
