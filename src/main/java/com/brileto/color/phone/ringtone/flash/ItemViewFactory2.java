/*
 * Builds list item views from a numeric view type.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class ItemViewFactory2 {

    /**
     * Types 0 to 3 give the recommend, detail, footer and placeholder views in that order; any
     * other type returns null, so callers get no view.
     */
    public BaseItemView createItemView(Context context, int type) {
        BaseItemView itemView = null;
        switch (type) {
            case 0:
                itemView = new ThemeRecommendItemView(context);
                break;
            case 1:
                itemView = new ThemeDetailItemView(context);
                break;
            case 2:
                itemView = new ThemeFooterItemView(context);
                break;
            case 3:
                itemView = new PlaceholderItemView(context);
                break;
            default:
                break;
        }
        return itemView;
    }
}
