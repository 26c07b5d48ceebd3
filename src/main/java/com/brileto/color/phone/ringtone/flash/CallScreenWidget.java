package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

import com.bravoria.gamecenter.Game;

/**
 * A game of the game center as a desktop shortcut (the game center asks for it through
 * GameCenterListener.onAddShortcut): the game's title and its cached icon; tapping it launches the
 * game through the game center.
 */
public class CallScreenWidget extends ShortcutInfo2 {

    /** The action of the shortcut's intent; the extra names the game's package id. */
    public static final String ACTION_LAUNCH_GAME = "com.bravoria.gamecenter.action.LAUNCH_GAME";
    public static final String EXTRA_GAME_ID = "game_id";
    /** The launch source the game center is told (1 game center, 2 drawer, 3 folder, 4 search). */
    public static final int FROM_SHORTCUT = 5;

    public final Game game;

    public CallScreenWidget(Game game) {
        this.game = game;
        itemType = ITEM_TYPE_APPLICATION;
        title = game.getTitle();
        contentDescription = title;
        iconBitmap = GameIconLoader.loadIcon(game);
        intent = new Intent(ACTION_LAUNCH_GAME)
                .setPackage(AppContext.getContext().getPackageName())
                .putExtra(EXTRA_GAME_ID, game.getPackageId());
    }

    /** Starts the game as the game center does. */
    public void launch() {
        GameManager.getInstance().launchGame(game, FROM_SHORTCUT);
    }
}
