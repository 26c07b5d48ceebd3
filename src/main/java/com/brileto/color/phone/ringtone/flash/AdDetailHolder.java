/*
 * Caches seven views of one RecyclerView row, each looked up once by id when the holder is built.
 * The typed fields are cast directly, so a view under those ids must have the matching type or
 * construction throws ClassCastException. An id absent from the row leaves its field null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdDetailHolder extends RecyclerView.ViewHolder {
    public ImageView adIcon;
    public TextView adTitle;
    public TextView adBody;
    public ImageView adActionIcon;
    public TextView adSecondaryText;
    public View adExtraView;
    public View divider;

    public AdDetailHolder(View itemView) {
        super(itemView);
        adIcon = (ImageView) itemView.findViewById(R.id.b38);
        adTitle = (TextView) itemView.findViewById(R.id.b3_);
        adBody = (TextView) itemView.findViewById(R.id.b3a);
        adActionIcon = (ImageView) itemView.findViewById(R.id.b39);
        adSecondaryText = (TextView) itemView.findViewById(R.id.b3e);
        adExtraView = itemView.findViewById(R.id.b3f);
        divider = itemView.findViewById(R.id.b2i);
    }
}
