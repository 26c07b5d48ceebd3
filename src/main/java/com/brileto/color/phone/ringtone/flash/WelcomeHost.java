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

    <T extends View> T findViewById(int id);

    ViewGroup getContainer();

    void animateTo(int progress, boolean fromCurrent, Runnable onEnd);

    void hideNavigationBar();

    // The steps of the welcome over the desktop.

    /** The layer the welcome's pages and overlays are added to. */
    ViewGroup getOverlayContainer();

    void setWelcomeVisible(boolean visible);

    void onLoadingStarted();

    void onLoadingFinished();

    /** The set-as-default wizard of the given type; onDone runs when it is closed. */
    void showWizard(int wizardType, boolean animated, Runnable onDone);

    void onWelcomeFinished();

    /** The desktop icon of a feature (AppShortcutInfo id), or null. */
    View findIconView(int featureId);

    View getFolderIconView();

    void scrollToPage(int page, boolean animated, Runnable onScrolled);

    int getPageCount();

    /** The view the overlays' coordinates are relative to. */
    View getCoordinateRoot();
}
