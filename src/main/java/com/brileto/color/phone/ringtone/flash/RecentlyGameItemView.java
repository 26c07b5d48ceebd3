/*
 * Row view for one recently played game: it shows the game's icon and title and launches the game
 * on click. bindItem takes the Game from the item payload, so clicks before the first successful
 * bind do nothing.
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

public class RecentlyGameItemView extends GameItemView {
    private RoundImageView imageView;
    private TypefacedTextView nameText;

    private Game game;

    public RecentlyGameItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.recently_game_item_view, this);
        imageView = findViewById(R.id.image_view);
        nameText = findViewById(R.id.name_text);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click logs the same source tag and title through two analytics calls, then
                // passes the argument 1 to launchGame. The titles Basketball and Lucky each also
                // log their own entry event.
                if (game != null) {
                    String from = GameManager.getInstance().getCurrentTag();
                    String gameName = game.getTitle();
                    AdEventLogger.logEvent("NewGameCenter_Click",
                            "type", "recently played",
                            "from", from,
                            "game", gameName);
                    GameManager.getInstance().trackEvent("GamesCenter_Analysis",
                            "GameCenter_ClickFrom", from,
                            "GameCenter_ClickGame", gameName,
                            "GameCenter_ClickType", "Recently_Played");
                    GameManager.getInstance().launchGame(game, 1);
                    if (game.getTitle().equals("Basketball")) {
                        AdEventLogger.logEvent("Basketball_Enter_From", "type", "gamelist");
                    } else if (game.getTitle().equals("Lucky")) {
                        AdEventLogger.logEvent("Lucky_Enter_From", "type", "gamelist");
                    }
                }
            }
        });
    }

    @Override
    public void bindItem() {
        // Without an item or payload, the view keeps whatever game and content it showed before.
        if (item == null || item.getPayload() == null) {
            return;
        }

        game = (Game) item.getPayload();
        // Glide.with(this) ties the load to this view, and the request uses the options from the
        // inherited getOptions.
        Glide.with(this).asBitmap().load(game.getIconUrl()).apply(getOptions()).into(imageView);
        nameText.setText(game.getTitle());
    }
}
