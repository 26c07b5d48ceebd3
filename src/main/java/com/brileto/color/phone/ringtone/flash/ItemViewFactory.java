/*
 * Maps the list's view-type codes to new item views: 0 category header, 1 theme, 2 footer, 3
 * divider, 4 campaign banner; any other code yields null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class ItemViewFactory {
    public BaseItemView createView(Context context, int viewType) {
        BaseItemView view = null;
        switch (viewType) {
            case 0:
                view = new CategoryHeaderView(context);
                break;
            case 1:
                view = new ThemeItemView(context);
                break;
            case 2:
                view = new ListFooterView(context);
                break;
            case 3:
                view = new SectionDividerView(context);
                break;
            case 4:
                view = new CampaignBannerView(context);
                break;
        }
        return view;
    }
}
