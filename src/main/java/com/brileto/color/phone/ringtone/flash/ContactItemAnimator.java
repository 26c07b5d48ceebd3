package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Item animator of the contact list: rows that appear fade and slide in with the given
 * interpolator.
 */
public class ContactItemAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;

    public ContactItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setInterpolator(interpolator);
        return super.animateAdd(holder);
    }
}
