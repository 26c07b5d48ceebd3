/*
 * Holds integer resource identifiers for dimension values as constants in a nested Dimen class and
 * has no behavior.
 */
package com.brileto.color.phone.ringtone.flash;

public final class ResourceIds3 {

    /**
     * Every field is public static final, so no instance is ever needed.
     */
    public static final class Dimen {

        /**
         * These two are declared blank and assigned in the static block below, so they are not
         * compile-time constants. Other classes read them at run time, and they cannot serve as
         * switch case labels or annotation values.
         */
        public static final int browser_actions_context_menu_max_width;
        public static final int browser_actions_context_menu_min_padding;

        /**
         * A field with a constant initializer is a compile-time constant, which Java copies into
         * each class that uses it; changing the value requires recompiling those classes.
         */
        public static final int compat_button_inset_horizontal_material = 2131558665;

        public static final int compat_button_inset_vertical_material = 2131558666;

        public static final int compat_button_padding_horizontal_material = 2131558667;

        public static final int compat_button_padding_vertical_material = 2131558668;

        public static final int compat_control_corner_material = 2131558669;

        public static final int notification_action_icon_size = 2131558986;

        public static final int notification_action_text_size = 2131558987;

        public static final int notification_big_circle_margin = 2131558988;

        public static final int notification_content_margin_start = 2131558492;

        public static final int notification_large_icon_height = 2131559022;

        public static final int notification_large_icon_width = 2131559023;

        public static final int notification_main_column_padding_top = 2131558493;

        public static final int notification_media_narrow_margin = 2131558494;

        public static final int notification_right_icon_size = 2131559024;

        public static final int notification_right_side_padding_top = 2131558483;

        public static final int notification_small_icon_background_padding = 2131559025;

        public static final int notification_small_icon_size_as_large = 2131559026;

        public static final int notification_subtext_size = 2131559027;

        public static final int notification_top_pad = 2131559028;

        public static final int notification_top_pad_large_text = 2131559029;

        static {
           // Runs once when Dimen is initialized on its first active use, and each blank final
           // must be assigned exactly once here.
           browser_actions_context_menu_max_width = 2131558620;
           browser_actions_context_menu_min_padding = 2131558621;
        }
    }

}
