/*
 * Lets the Crashlytics init provider start only when the app's collection setting reports
 * collection as enabled.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.crashlytics.android.CrashlyticsInitProvider;

public class CrashlyticsInitGate implements CrashlyticsInitProvider.EnabledCheckStrategy {

    @Override
    public boolean isCrashlyticsEnabled(Context context) {
        return CollectionSettings.get(context).isCollectionEnabled();
    }
}
