/*
 * Caches a row's LinearLayout container and its text label, each found once by id at construction.
 * Both casts require the views under those ids to have the matching types.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearTextHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView label;

    public LinearTextHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.b2t);
        label = (TextView) itemView.findViewById(R.id.b2u);
    }
}
