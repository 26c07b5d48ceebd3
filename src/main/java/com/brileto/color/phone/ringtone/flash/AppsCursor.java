package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import java.net.URISyntaxException;

/**
 * Reading rows of the launches table (AppsContract.Launches): which app was started, and from
 * which container of the launcher.
 */
public final class AppsCursor {

    private AppsCursor() {
    }

    /** A view that apps are started from tells where it is (container "all_apps", sub container...). */
    public interface ContainerInfoProvider {
        void putContainerInfo(Bundle container);

        /** The grid of the container changed (columns, rows). */
        default void onLayoutChanged(int[] screenParams) {
        }
    }

    /** One launch: the started intent (as a URI and parsed) and the container it came from. */
    public static class Row {
        public final String intentUri;
        public final Intent intent;
        public final String action;
        public final long modified;

        public Row(Cursor c) {
            int intentIndex = c.getColumnIndex(AppsContract.Launches.INTENT);
            intentUri = intentIndex < 0 || c.isNull(intentIndex) ? "" : c.getString(intentIndex);
            Intent parsed = null;
            try {
                parsed = intentUri.isEmpty() ? null : Intent.parseUri(intentUri, 0);
            } catch (URISyntaxException e) {
                // A damaged row: isInvalid reports it.
            }
            intent = parsed;
            int containerIndex = c.getColumnIndex("container");
            action = containerIndex < 0 ? null : c.getString(containerIndex);
            int modifiedIndex = c.getColumnIndex(AppsContract.Launches.MODIFIED);
            modified = modifiedIndex < 0 ? 0 : c.getLong(modifiedIndex);
        }

        /** A row whose intent names no component cannot be started again. */
        public boolean isInvalid() {
            return intent == null || intent.getComponent() == null;
        }
    }
}
