package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.search.theme.GamePromotionsScrollView;

/**
 * Holds a single GamePromotionsScrollView, and the cast fails if R.id.b2r is another view type.
 */
public class GamePromotionsHolder extends RecyclerView.ViewHolder {
    public GamePromotionsScrollView promotionsView;

    public GamePromotionsHolder(View itemView) {
        super(itemView);
        promotionsView = (GamePromotionsScrollView) itemView.findViewById(R.id.b2r);
    }
}
