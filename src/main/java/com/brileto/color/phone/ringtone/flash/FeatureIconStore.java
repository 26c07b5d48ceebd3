package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The icon URLs that remote updates give the app's feature shortcuts, by component.
 */
public class FeatureIconStore {

    private final SharedPreferences prefs;

    public FeatureIconStore(Context context) {
        prefs = context.getSharedPreferences("feature_icon_store", Context.MODE_PRIVATE);
    }

    public void saveFeatureIcon(ComponentName component, String iconUrl) {
        prefs.edit().putString(component.flattenToString(), iconUrl).apply();
    }
}
