package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.crashlytics.android.CrashlyticsInitProvider;

public class CrashlyticsInitGate implements CrashlyticsInitProvider.Code {

    @Override
    public boolean do__2(Context context) {
        return CollectionSettings.get(context).isCollectionEnabled();
    }
}
