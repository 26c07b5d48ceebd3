package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

/**
 * Makes sure the ad SDK is started before an ad screen asks it for ads. Starting it again does
 * nothing.
 */
public final class AdEnvironment {
    private static final AdEnvironment INSTANCE = new AdEnvironment();

    private AdEnvironment() {
    }

    public static AdEnvironment getInstance() {
        return INSTANCE;
    }

    public void init() {
        AcbAdsManager.getInstance().init((Application) AppContextHolder.getContext().getApplicationContext());
    }
}
