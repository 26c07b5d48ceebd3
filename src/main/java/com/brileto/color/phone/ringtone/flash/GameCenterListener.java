package com.brileto.color.phone.ringtone.flash;

import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;

/**
 * What the game center asks of the launcher. The application implements the first set of
 * methods; {@link GameManager} calls the game center under the second set of names, which lead to
 * the first.
 */
public interface GameCenterListener {

    /** A played game gets a shortcut on the desktop. */
    void onAddShortcut(Game game);

    /** The launcher has finished starting. */
    boolean isReady();

    void onGameSelected(Game game);

    void logEvent(String event, String... keyValues);

    void attachAd(ViewGroup adContainer);

    void detachAd();

    void onOpenGameCenter();

    default void onGameLaunch(Game game) {
        onGameSelected(game);
    }

    default void onGamePlayed(Game game) {
        onAddShortcut(game);
    }

    default void onTrackEvent(String event, String... keyValues) {
        logEvent(event, keyValues);
    }

    default boolean isAdAvailable() {
        return isReady();
    }

    default void attachView(ViewGroup parent) {
        attachAd(parent);
    }

    default void onHostResume() {
        onOpenGameCenter();
    }

    default void onHostPause() {
        detachAd();
    }
}
