/*
 * A fixed footer row that inflates its layout once; refresh is empty, so bound data never changes
 * it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class ThemeFooterItemView extends BaseItemView {


    public ThemeFooterItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.r_, this);
    }

    @Override
    public void refresh() {
    }
}
