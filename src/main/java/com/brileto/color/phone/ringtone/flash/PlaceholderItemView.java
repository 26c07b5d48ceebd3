/*
 * A row with fixed inflated content; refresh does nothing, so the bound item's data is never read.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class PlaceholderItemView extends BaseItemView {

    public PlaceholderItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.r7, this);
    }

    @Override
    public void refresh() {
    }
}
