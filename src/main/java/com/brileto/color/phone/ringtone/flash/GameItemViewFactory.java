/*
 * Maps a view type number to a new GameItemView for the game list. GameListAdapter calls it from
 * onCreateViewHolder, once for each holder it needs.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bravoria.gamecenter.GameItemView;

public class GameItemViewFactory {
    public GameItemView createItemView(Context context, int viewType) {
        GameItemView view = null;
        switch (viewType) {
            case 1:
                view = new TopTitleView(context);
                break;

            case 2:
                view = new RecentlyGamesView(context);
                break;

            case 3:
                view = new TopGamesView(context);
                break;

            case 4:
                view = new GameAdItemView(context);
                break;

            case 5:
                // Type 5 is a spacer: an anonymous GameItemView whose bindItem does nothing, full
                // width, 10.7dp high, with a light grey fill.
                view = new GameItemView(context) {
                    @Override
                    public void bindItem() {

                    }
                };

                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(10.7f)));
                view.setBackgroundColor(0xFFF3F3F3);
                break;
        }
        // Types outside 1 to 5 match no case and return null.
        return view;
    }
}
