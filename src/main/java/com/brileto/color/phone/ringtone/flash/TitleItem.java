/*
 * List entry holding one styled title, reporting view-type code 15.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.Spanned;

public class TitleItem implements ListItem {
    public Spanned title;

    public TitleItem(Spanned title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return 15;
    }
}
