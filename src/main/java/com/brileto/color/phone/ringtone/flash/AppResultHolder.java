/*
 * Caches six views of one search-result row, each found once by id at construction so later
 * binding can reuse them. Image and text fields are cast directly, so each id must name a view of
 * the matching type. An id absent from the row leaves its field null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AppResultHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView titleText;
    public TextView descriptionText;
    public TextView actionText;
    public ImageView checkImage;
    public ImageView closeImage;

    public AppResultHolder(View itemView) {
        super(itemView);
        iconImage = (ImageView) itemView.findViewById(R.id.b2m);
        titleText = (TextView) itemView.findViewById(R.id.b2g);
        descriptionText = (TextView) itemView.findViewById(R.id.b2n);
        actionText = (TextView) itemView.findViewById(R.id.b2o);
        checkImage = (ImageView) itemView.findViewById(R.id.b2q);
        closeImage = (ImageView) itemView.findViewById(R.id.b2p);
    }
}
