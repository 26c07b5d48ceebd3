/*
 * Caches five views of a search-result row, found once by id at construction. The icon id R.id.b2f
 * matches IconTextHolder's. contentView stays a plain View, so it takes whatever view the layout
 * holds under its id.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public View contentView;
    public TextView title;
    public TextView subtitle;
    public ImageView badge;

    public ResultHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.b2f);
        contentView = itemView.findViewById(R.id.b2i);
        title = (TextView) itemView.findViewById(R.id.zv);
        subtitle = (TextView) itemView.findViewById(R.id.b2k);
        badge = (ImageView) itemView.findViewById(R.id.b2l);
    }
}
