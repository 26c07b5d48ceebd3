/*
 * List entry that carries a styled title, a plain description and an icon, and reports view-type
 * code 60 through ListItem.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class CardItem implements ListItem {
    public String description;
    public Drawable icon;
    public Spanned title;

    public CardItem(Spanned title, String description, Drawable icon) {
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    @Override
    public int getViewType() {
        return 60;
    }
}
