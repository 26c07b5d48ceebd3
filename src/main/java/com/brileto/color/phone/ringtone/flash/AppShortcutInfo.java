package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Intent;

/**
 * A built-in feature shortcut of the desktop (boost, cleaner, themes...): an item of type 7 that
 * starts one of the app's own features instead of another app.
 */
public class AppShortcutInfo extends ShortcutInfo2 {

    public int featureId;
    public String key;
    public int typeId;
    public int toolkitId;

    public AppShortcutInfo() {
        itemType = ITEM_TYPE_FEATURE;
    }

    public AppShortcutInfo(AppShortcutInfo info) {
        super(info);
        featureId = info.featureId;
        key = info.key;
        typeId = info.typeId;
        toolkitId = info.toolkitId;
    }

    public AppShortcutInfo(Intent intent) {
        this();
        this.intent = intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }
}
