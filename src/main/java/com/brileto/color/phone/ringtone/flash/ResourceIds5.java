/*
 * Holds fixed integer ids, gathered in a nested Id class for lookup by name; nothing here is
 * computed or changed at run time.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * Only the nested class has members; the outer class carries no state of its own.
 */
public final class ResourceIds5 {

    /**
     * View and tag ids, referenced as ResourceIds5.Id.
     */
    public static final class Id {
        /**
         * Each field is a compile-time constant, so Java copies its value into every class that
         * reads it. A changed value here takes effect in those classes only after they are
         * recompiled too.
         */
        public static final int action_container = 2131953785;
        public static final int action_divider = 2131953840;
        public static final int action_image = 2131953786;
        public static final int action_text = 2131953787;
        public static final int actions = 2131953849;
        public static final int async = 2131951823;
        public static final int blocking = 2131951824;
        public static final int chronometer = 2131953845;
        public static final int forever = 2131951825;
        public static final int ghost_view = 2131951645;
        public static final int icon = 2131951890;
        public static final int icon_group = 2131953850;
        public static final int info = 2131953846;
        public static final int italic = 2131951723;
        public static final int line1 = 2131951662;
        public static final int line3 = 2131951663;
        public static final int normal = 2131951724;
        public static final int notification_background = 2131953847;
        public static final int notification_main_column = 2131953842;
        public static final int notification_main_column_container = 2131953841;
        public static final int parent_matrix = 2131951685;
        public static final int right_icon = 2131953848;
        public static final int right_side = 2131953843;
        public static final int save_image_matrix = 2131951688;
        public static final int save_non_transition_alpha = 2131951689;
        public static final int save_scale_type = 2131951690;
        public static final int tag_transition_group = 2131951695;
        public static final int text = 2131951696;
        public static final int text2 = 2131951697;
        public static final int time = 2131953844;
        public static final int title = 2131951700;
        public static final int transition_current_scene = 2131951702;
        public static final int transition_layout_save = 2131951703;
        public static final int transition_position = 2131951704;
        public static final int transition_scene_layoutid_cache = 2131951705;
        /**
         * All values in this class are distinct, so no two names share an id.
         */
        public static final int transition_transform = 2131951706;
    }

}
