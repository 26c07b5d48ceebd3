/*
 * Holds resource ids as constants. Attr gives single attribute ids, Styleable gives attribute
 * arrays plus index constants that pick a position within each array, and Style gives style ids.
 * An index constant means something only together with its array: CoordinatorLayout_keylines = 0
 * reads the entry equal to Attr.keylines.
 */
package com.brileto.color.phone.ringtone.flash;

public final class ResourceIds2 {
    public static final class Attr {

        public static final int coordinatorLayoutStyle = 2130771977;

        public static final int keylines = 2130772290;
        public static final int statusBarBackground = 2130772291;

        public static final int layout_behavior = 2130772292;
        public static final int layout_anchor = 2130772293;
        public static final int layout_keyline = 2130772294;
        public static final int layout_anchorGravity = 2130772295;
        public static final int layout_insetEdge = 2130772296;
        public static final int layout_dodgeInsetEdges = 2130772297;

        public static final int fontProviderAuthority = 2130772389;
        public static final int fontProviderPackage = 2130772390;
        public static final int fontProviderQuery = 2130772391;
        public static final int fontProviderCerts = 2130772392;
        public static final int fontProviderFetchStrategy = 2130772393;
        public static final int fontProviderFetchTimeout = 2130772394;

        public static final int font = 2130772396;
        /**
         * fontStyle is declared after font yet has the lower value, which is why the
         * FontFamilyFont indexes below put fontStyle at 3 and font at 4.
         */
        public static final int fontStyle = 2130772395;
        public static final int fontWeight = 2130772397;
    }

    public static final class Styleable {
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Each array lists its values in ascending order. Inserting an entry shifts every later
         * position, so each index constant that points at or past it must change too.
         */
        public static final int[] CoordinatorLayout = {
                2130772290, 2130772291
        };

        /**
         * These indexes start at 1 because position 0 of CoordinatorLayout_Layout holds the one
         * value not among the Attr constants; position 1 holds the same value as
         * Attr.layout_behavior.
         */
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130772292, 2130772293,
                2130772294, 2130772295, 2130772296,
                2130772297
        };

        /**
         * Positions 0 to 5 hold the six fontProvider values in the same order as their Attr
         * constants, matching the FontFamily_ indexes below.
         */
        public static final int[] FontFamily = {
                2130772389,
                2130772390,
                2130772391,
                2130772392,
                2130772393,
                2130772394
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;

        /**
         * The first three entries are the ones the android_ indexes 0 to 2 select; the last three
         * equal Attr.fontStyle, Attr.font and Attr.fontWeight, in that order.
         */
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                2130772395,
                2130772396,
                2130772397
        };

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * Not in declaration order: font reads position 4 and fontStyle position 3, following the
         * sorted array values rather than the order of the names.
         */
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;

    }

    public static final class Style {

        public static final int TextAppearance_Compat_Notification = 2131624067;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624392;
        public static final int TextAppearance_Compat_Notification_Time = 2131624071;
        public static final int TextAppearance_Compat_Notification_Title = 2131624073;
        public static final int TextAppearance_Compat_Notification_Info = 2131624068;
        public static final int Widget_Compat_NotificationActionContainer = 2131624085;
        public static final int Widget_Compat_NotificationActionText = 2131624086;
        public static final int Widget_Support_CoordinatorLayout = 2131624540;
    }
}
