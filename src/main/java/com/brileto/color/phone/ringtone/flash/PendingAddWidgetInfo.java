/*
 * Holds a widget waiting to be added, filled in from its provider info. The type follows the
 * placeholder flag, and the user comes from WidgetManagerHelper. The component, icon, preview and
 * span fields are copied over.
 */
package com.brileto.color.phone.ringtone.flash;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.os.Parcelable;

import com.brileto.color.phone.ringtone.flash.desktop.widget.LauncherAppWidgetProviderInfo;

public class PendingAddWidgetInfo extends PendingAddItemInfo {

    public PendingAddWidgetInfo(final Launcher launcher, final LauncherAppWidgetProviderInfo i, final Parcelable data) {
        this.itemType = (i.isPlaceholder) ? 5 : 4;
        this.providerInfo = i;

        this.user = WidgetManagerHelper.getInstance(launcher).getUser(i);
        this.componentName = i.provider;

        this.previewImage = i.previewImage;
        this.icon = i.icon;
        this.minSpanX = i.minSpanX;
        this.minSpanY = i.minSpanY;

        this.spanX = i.spanX;

        this.spanY = i.spanY;
    }

    @Override
    public String toString() {
        // componentName is set from i.provider, and it must be non-null for this call to succeed.
        return String.format("PendingAddWidgetInfo package=%s, name=%s", componentName.getPackageName(),
                componentName.getShortClassName());
    }

    public LauncherAppWidgetProviderInfo providerInfo;

    public AppWidgetHostView hostView;

    public int icon;

    public int previewImage;

    /**
     * Stays null unless a caller sets it.
     */
    public Bundle extras = null;

}
