/*
 * Creates item views by view type: 0 is a theme banner, 1 the hot tab, 3 an ad and 4 the banner
 * carousel.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class ThemeItemViewFactory {

    public BaseItemView create(Context context, int viewType) {
        BaseItemView itemView = null;
        // Any other view type, including 2, returns null.
        switch (viewType) {
            case 0:
                itemView = new ThemeBannerItemView(context);
                break;
            case 1:
                itemView = new HotTabItemView(context);
                break;
            case 3:
                itemView = new AdItemView(context);
                break;
            case 4:
                itemView = new ThemeBannerCarouselView(context);
                break;
        }
        return itemView;
    }

}
