package com.brileto.color.phone.ringtone.flash;

import android.view.View;

/** Hardware layers of views that animate. */
public final class ViewLayerUtils {

    private ViewLayerUtils() {
    }

    /** The view draws without its own layer again (after an animation). */
    public static void disableHardwareLayer(View view) {
        if (view != null && view.getLayerType() != View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
