/*
 * Search-result row for one game, opened from either the play button or the message area. openGame
 * logs the click, sets gameIsOpenFromSearch to true and isBackGameClicked to false in the
 * .search.prefs store, then passes 4 to launchGame. Nothing happens until bindItem has stored a
 * game.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;
import com.bumptech.glide.Glide;
import com.selvivo.view.RoundImageView;
import com.selvivo.view.TypefacedTextView;

public class SearchGameItemView extends GameItemView {
    private RoundImageView imageView;
    private TypefacedTextView nameText;

    private Game game;

    public SearchGameItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.msg_item_view_in_search, this);
        imageView = findViewById(R.id.image_view);
        nameText = findViewById(R.id.name_text);

        // Both click targets call openGame, so either one opens the same bound game.
        findViewById(R.id.play_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openGame();
            }
        });


        findViewById(R.id.msg_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openGame();
            }
        });
    }

    private void openGame() {
        if (game != null) {

            AdEventLogger.logEvent("Games_InSearch_Clicked", "type", game.getTitle());
            GameManager.getInstance().trackEvent("GamesCenter_Analysis", "User_Behavior", "Games_InSearch_Clicked");
            PreferenceStore prefs = PreferenceStore.getPreferences(".search.prefs");
            prefs.putBoolean("gameIsOpenFromSearch", true);
            prefs.putBoolean("isBackGameClicked", false);
            GameManager.getInstance().launchGame(game, 4);
        }
    }

    @Override
    public void bindItem() {
        // A missing item or payload leaves the previous game and its icon and title unchanged.
        if (item == null || item.getPayload() == null) {
            return;
        }

        game = (Game) item.getPayload();
        updateView();
    }

    private void updateView() {
        // Glide.with(getContext()) ties the load to the context rather than to this view, using
        // the inherited getOptions.
        Glide.with(getContext()).asBitmap().load(game.getIconUrl()).apply(getOptions()).into(imageView);
        nameText.setText(game.getTitle());
    }
}
