package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;

/**
 * An item the user picked to add to the desktop (a widget of the widget list) before it has a row
 * of the favourites table; componentName is what it adds.
 */
public class PendingAddItemInfo extends ItemInfo {

    public ComponentName componentName;

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }
}
