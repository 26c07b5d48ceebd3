/*
 * Shows one game as a clickable row. After inflation it finds the icon, name, info and play-button
 * views, and routes clicks on both the button and the whole row to onGameClick. setData stores a
 * non-null game and binds it, loading the icon with Glide and setting the title and category text.
 * A click stores a preference flag, launches the game through GameManager and logs several
 * analytics events; before any game is set, clicks do nothing.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.R;

public class MinusOnePopularGamesItemView extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;
    private View playButton;

    private Game game;

    public MinusOnePopularGamesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.aty);
        nameView = (TextView) findViewById(R.id.atz);
        infoView = (TextView) findViewById(R.id.au0);
        playButton = findViewById(R.id.au1);
        // One listener is shared, so tapping the button or anywhere on the row does the same
        // thing.
        OnClickListener onClickListener = view -> onGameClick();
        playButton.setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);
    }

    public void setData(Game game) {
        // A null game is ignored, keeping the previously bound game and its views.
        if (game != null) {
            this.game = game;
            bindGame();
        }
    }

    /**
     * Center-crops the icon, uses automatic disk caching, skips the load animation, and shows the
     * same drawable while loading and on error; it is protected, so subclasses can supply other
     * options.
     */
    protected RequestOptions getOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .placeholder(R.drawable.a3y)
                .error(R.drawable.a3y);
    }

    private void bindGame() {
        Glide.with(getContext())
                .asBitmap()
                .load(game.getIconUrl())
                .apply(getOptions())
                .into(iconView);
        nameView.setText(game.getTitle());
        infoView.setText(game.getCategory());
    }

    public void onGameClick() {
        if (game != null) {

            // Records that this page got a click before the game is launched.
            PreferenceStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);

            GameManager.getInstance().launchGame(game, 13);
            Analytics.logEvent("B1Screen_Games_Click", "game_name", game.getTitle());
            EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_Games_Click", game.getTitle());

            Analytics.logEvent("B1Screen_Card_Click", "card", "games");
            // Adds a separate card event only when LauncherApplication.isLauncherFlash() is true;
            // the other events are logged on every click.
            if (LauncherApplication.isLauncherFlash()) {
                Analytics.logEvent("B1Screen_Card_Clicked_For_Flash", "card_name", "games");
            }
            EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_Card_Click", "games");
        }
    }

}
