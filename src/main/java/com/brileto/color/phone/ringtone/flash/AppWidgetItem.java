/*
 * Describes a widget item that can be saved and bound to a host. The constructor derives the item
 * type from the widget id. writeToValues adds the id, the flattened provider name and the restore
 * flags to a ContentValues row after the superclass fields. bindIfNeeded applies size ranges to
 * the host view, using the boundToHost flag so that bindHostView runs only while the flag is
 * false.
 */
package com.brileto.color.phone.ringtone.flash;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

public class AppWidgetItem extends ItemInfo {

    public AppWidgetItem(final int appWidgetId, final ComponentName provider) {
        super();
        // An id of -100 marks a placeholder and gives type 5; any other id gives type 4, and
        // isPlaceholder repeats the same test.
        this.itemType = (appWidgetId == -100) ? 5 : 4;
        this.appWidgetId = appWidgetId;
        this.provider = provider;
        this.minSpanX = -1;
        this.minSpanY = -1;
        this.user = BindOptions.currentUser();
        this.restoreFlags = 0;
    }

    public boolean isPlaceholder() {
        return appWidgetId == -100;
    }

    @Override
    public void writeToValues(final Context context, final ContentValues values) {
        super.writeToValues(context, values);
        values.put("appWidgetId", appWidgetId);
        // provider must be non-null here, since it is flattened to a string.
        values.put("appWidgetProvider", provider.flattenToString());
        values.put("restored", restoreFlags);
    }

    public void bindIfNeeded(final Launcher launcher) {
        if (!boundToHost) {
            bindHostView(launcher);
        }
    }

    public void bindHostView(final Launcher launcher) {
        WidgetSizeHelper.updateSizeRanges(this.hostView, launcher, minSpanX, minSpanY);
        this.boundToHost = true;
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + Integer.toString(this.appWidgetId) + ")";
    }

    @Override
    public void unbind() {
        super.unbind();
        this.hostView = null;
    }

    public int appWidgetId = -1;

    public ComponentName provider;

    public int restoreState = -1;

    public int restoreFlags;

    public AppWidgetHostView hostView = null;

    private boolean boundToHost;

    public final boolean isNotRestored() {
        // True while bit 1 is clear; for example, restoreFlags 2 gives 2 & 1 = 0, so true.
        return (restoreFlags & 1) == 0;
    }

    public final boolean hasRestoreFlag(final int flag) {
        // True only when every bit of flag is set: flag 3 against restoreFlags 1 gives 1, not 3,
        // so false.
        return (restoreFlags & flag) == flag;
    }

}
