package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Callbacks that the welcome flow uses to drive the screen hosting it: overlays, fullscreen,
 * progress animation and finishing.
 */
public interface WelcomeHost {
    void addWelcomeOverlay(View welcomeOverlay);

    void removeWelcomeOverlay(View welcomeOverlay);

    void setFullScreen(boolean fullscreen);

    Context getContext();

    void recreateWelcome();

    int getStatusBarHeight();

    View getWelcomeView();

    void finishWelcome();

    //inner view searchers

    View findViewById(int id);

    ViewGroup getContainer();

    void animateTo(int progress, boolean fromCurrent, Runnable onEnd);

    void hideNavigationBar();
}
