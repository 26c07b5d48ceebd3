/*
 * Shows a theme category's name: the constructor inflates the header layout and keeps its name
 * text view, and refresh fills that view from the bound item's source.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

/** A theme category's name above its themes (category list, view type 0). */
public class CategoryHeaderView extends BaseItemView {

    private final TextView nameView;

    public CategoryHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.extras_theme_category_header, this);
        nameView = (TextView) findViewById(R.id.theme_category_name);
    }

    @Override
    protected void refresh() {
        // The cast assumes the bound item's source is a ThemeCategory; any other source throws
        // ClassCastException.
        nameView.setText(((ThemeCategory) item.getSource()).name);
    }
}
