package com.brileto.color.phone.ringtone.flash;

import android.view.View;

/** The battery item of the toolkit folder. */
public final class BatteryItemHelper {

    private BatteryItemHelper() {
    }

    /** The item's view came into sight: it is drawn again so that it shows the current level. */
    public static void onItemShown(View view) {
        if (view != null) {
            view.invalidate();
        }
    }
}
