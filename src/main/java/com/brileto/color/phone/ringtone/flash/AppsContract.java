package com.brileto.color.phone.ringtone.flash;

import android.net.Uri;

import com.brileto.color.phone.ringtone.flash.model.LauncherProvider;

/**
 * Tables and columns of the launcher database (model.LauncherProvider): the desktop items
 * (favorites), the apps with their categories and the app launches.
 */
public final class AppsContract {

    /**
     * No instances: the class only holds constants.
     */
    private AppsContract() {
    }

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String RANK = "rank";
        public static final String FLAGS = "flags";
        public static final String CATEGORY = "category";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
        public static final String RESTORED = "restored";
        public static final String BADGE = "badge";
        public static final String MODIFIED = "modified";
    }

    public static final class Apps {
        public static final String TABLE_NAME = "apps";
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);

        /**
         * Apps reuses the INTENT, TITLE, CATEGORY and MODIFIED names that Favorites also has, so
         * the same strings name columns in both tables.
         */
        public static final String INTENT = "intent";
        public static final String TITLE = "title";
        public static final String CATEGORY = "category";
        public static final String MODIFIED = "modified";
    }

    public static final class Launches {
        public static final String TABLE_NAME = "launches";
        public static final Uri CONTENT_URI = Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);

        /**
         * AppsCursor.Row looks these up by name; a missing column gives it an empty intent and a
         * modified time of 0.
         */
        public static final String INTENT = "intent";
        public static final String MODIFIED = "modified";
    }
}
