package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

/** The line that closes the category list (view type 2). */
public class ListFooterView extends BaseItemView {

    public ListFooterView(Context context) {
        super(context);
        inflate(context, R.layout.extras_theme_list_footer, this);
    }

    @Override
    protected void refresh() {
    }
}
