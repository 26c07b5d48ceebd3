package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.search.theme.ThemePromotionsScrollView;

/**
 * Holds a single ThemePromotionsScrollView, and the cast fails if R.id.b2v is another view type.
 */
public class ThemePromotionsHolder extends RecyclerView.ViewHolder {
    public ThemePromotionsScrollView promotionsView;
    public ThemePromotionsHolder(View itemView) {
        super(itemView);
        promotionsView = (ThemePromotionsScrollView) itemView.findViewById(R.id.b2v);
    }
}
