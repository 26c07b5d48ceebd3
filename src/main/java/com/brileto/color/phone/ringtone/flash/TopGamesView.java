/*
 * Builds the top-games block from a list payload. Each bind clears the content layout, then
 * inflates one card per game with a rounded click effect, a Glide image and the title, and places
 * it by index through layoutCard. Card size comes from the screen width, so both cards in a row
 * share a width and rows stack at a fixed pitch. Clicking a card logs the click under two event
 * names, then passes 1 to launchGame.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selvivo.view.ClickEffectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of top games (each card its picture and name), positioned by explicit margins
 * inside a RelativeLayout rather than by a grid layout.
 */
public class TopGamesView extends GameItemView {
    private RelativeLayout contentLayout;

    public TopGamesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.top_games_view, this);
        contentLayout = findViewById(R.id.top_games_content_layout);
    }

    @Override
    public void bindItem() {
        if (item == null || item.getPayload() == null) {
            return;
        }
        // Clearing first stops a rebind from stacking new cards on top of the old ones.
        contentLayout.removeAllViews();
        final List<Game> games = (ArrayList<Game>) item.getPayload();
        final int gamesSize = games.size();
        // The two columns share the screen width minus 45 dp. On a 1080 px screen with dp(45) =
        // 135 px, each card is (1080 - 135) / 2 = 472 px wide.
        int cardWidth = (DimenUtils.getScreenWidth(getContext()) - DimenUtils.dp(45)) / 2;
        for (int index = 0; index < gamesSize; ++index) {
            final Game game = games.get(index);

            View msgItemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.top_game_item_view, this, false);
            ClickEffectLayout rootView = msgItemView.findViewById(R.id.root_view);
            ImageView imageView = msgItemView.findViewById(R.id.image_view);
            ((TextView) msgItemView.findViewById(R.id.name_text)).setText(game.getTitle());

            rootView.setRoundCorner(DimenUtils.dp(8));
            rootView.setEffectColor(R.color.black_alpha_88);
            // The same holder drawable serves as both placeholder and error image, and dontAnimate
            // skips the transition when the image arrives.
            Glide.with(getContext()).asBitmap().load(game.getTopGameImageUrl()).apply(
                    new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate()
                            .placeholder(R.drawable.game_center_top_game_holder)
                            .error(R.drawable.game_center_top_game_holder)).
                    into(imageView);

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTopGame(game);
                }
            });

            layoutCard(msgItemView, index, cardWidth);
        }
    }

    private void openTopGame(Game game) {
        String from = GameManager.getInstance().getCurrentTag();
        String gameName = game.getTitle();
        //NewGameCenter_Click	type,from,game	top games,(what from),(what game)
        AdEventLogger.logEvent("NewGameCenter_Click",
                "type", "top games",
                "from", from,
                "game", gameName);
        GameManager.getInstance().trackEvent("GamesCenter_Analysis",
                "GameCenter_ClickFrom", from,
                "GameCenter_ClickGame", gameName,
                "GameCenter_ClickType", "Top_Games");
        GameManager.getInstance().launchGame(game, 1);
    }

    private void layoutCard(View itemCard, int index, int cardWidth) {
        // Height keeps a 165.3 : 157.3 ratio to width, so a 472 px wide card is (int)(165.3 × 472
        // / 157.3) = 496 px tall.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(cardWidth,
                        (int) (165.3 * cardWidth / 157.3));

        //PictureLeft
        params.leftMargin = index % 2 == 0 ? 0 : DimenUtils.dp(9) + cardWidth;
        // Odd indices sit one card width plus 9 dp from the left edge (472 + 27 = 499 px at 3 px
        // per dp), and even ones at 0. The start margin repeats this on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(index % 2 == 0 ? 0 : DimenUtils.dp(9) + cardWidth);
        }
        //PictureTop
        params.topMargin = (int) (165.3 * cardWidth / 157.3 + DimenUtils.dp(8)) * (index / 2);

        // Rows stack at card height plus 8 dp, cast to int before multiplying by index / 2. Index
        // 3 falls in row 1, giving a top of (int)(496.0 + 24) = 520 px.
        contentLayout.addView(itemCard, params);
    }
}
