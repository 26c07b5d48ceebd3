/*
 * Title row for the game list: the constructor inflates its layout, and bindItem stays empty
 * because the row binds no item data.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravoria.gamecenter.GameItemView;

public class TopTitleView extends GameItemView {

    public TopTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.top_title_item_layout, this);
    }

    @Override
    public void bindItem() {

    }
}
