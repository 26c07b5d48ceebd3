/*
 * Inflates the fixed divider layout into itself once, at construction; there is no data to bind.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

/** The gap between two categories (view type 3). */
public class SectionDividerView extends BaseItemView {

    public SectionDividerView(Context context) {
        super(context);
        inflate(context, R.layout.extras_theme_section_divider, this);
    }

    /**
     * Left empty because the divider layout shows nothing that changes.
     */
    @Override
    protected void refresh() {
    }
}
