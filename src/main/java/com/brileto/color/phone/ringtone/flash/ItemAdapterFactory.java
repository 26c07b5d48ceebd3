/*
 * Picks the WallpaperBaseAdapter subclass for a numeric layout type and builds it with the given
 * context, so each call returns a new adapter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * For creating item adapter.
 */

public class ItemAdapterFactory {

    public static WallpaperBaseAdapter create(int type, Context context) {
        WallpaperBaseAdapter adapter;
        switch (type) {
            case 2:
                adapter = new BaseRecyclerAdapter(context);
                break;
            case 3:
                adapter = new RoundedWallpaperGridAdapter(context);
                break;
            case 4:
                adapter = new WallpaperGridAdapter(context);
                break;
            // Any type other than 2, 3 or 4, including 0 or a negative value, gets
            // RoundedItemAdapter.
            default:
                adapter = new RoundedItemAdapter(context);
                break;
        }
        return adapter;
    }
}
