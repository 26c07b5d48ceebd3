package com.brileto.color.phone.ringtone.flash;

/**
 * Fixed integer IDs for layouts and views; each must equal the ID the resource table assigns to
 * that name.
 */
public final class ResourceIds {

    /**
     * {@code <layout>} resource default values.
     */
    public static final class Layout2 {

        /**
         * @layout/mediation_debugger_activity
         */
        public static final int mediation_debugger_activity = 2130969044;


        /**
         * @layout/mediation_debugger_list_section
         */
        public static final int mediation_debugger_list_section = 2130969045;

    }


    /**
     * {@code <id>} resource default values.
     */
    public static final class Id {

        /**
         * @id/listView
         */
        public static final int listView = 2131953617;

    }

}
