/*
 * Caches the row's single label TextView, found by id once when the holder is created.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class LabelHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public LabelHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.b2s);
    }
}
