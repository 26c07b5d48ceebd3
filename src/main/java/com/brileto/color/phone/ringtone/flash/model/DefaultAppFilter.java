package com.brileto.color.phone.ringtone.flash.model;

import android.content.ComponentName;

import com.brileto.color.phone.ringtone.flash.AppFilter;

/**
 * The app filter the launcher uses by default: every launchable app is shown.
 */
public class DefaultAppFilter extends AppFilter {
    @Override
    public boolean accept(ComponentName componentName) {
        return componentName != null;
    }
}
