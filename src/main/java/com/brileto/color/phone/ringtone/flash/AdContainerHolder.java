/*
 * Caches a row's FrameLayout, found by id R.id.b2j through ViewUtils.findView once at
 * construction, so binding code need not search the row again.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

public class AdContainerHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;
    public AdContainerHolder(View itemView) {
        super(itemView);
        adContainer = (FrameLayout) ViewUtils.findView(itemView, R.id.b2j);
    }
}
