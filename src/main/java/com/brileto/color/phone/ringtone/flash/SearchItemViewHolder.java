/*
 * Holds the icon, title and badge views of one search item row, found once by id in the given view
 * so later binding needs no lookups.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchItemViewHolder {
    public ImageView badgeView;
    public ImageView iconView;
    public TextView titleView;

    public SearchItemViewHolder(View view) {
        this.iconView = (ImageView) view.findViewById(R.id.b2f);
        this.titleView = (TextView) view.findViewById(R.id.b2g);
        this.badgeView = (ImageView) view.findViewById(R.id.b2h);
    }
}
