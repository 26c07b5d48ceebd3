/*
 * Holds a RecyclerView row and caches its title TextView, looked up once by id when it is
 * constructed, so binding code can set text without searching again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * @description text ViewHolder
 */

public class TextViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    public TextViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) ViewFinder.findChildView(itemView, R.id.a95);
    }
}
