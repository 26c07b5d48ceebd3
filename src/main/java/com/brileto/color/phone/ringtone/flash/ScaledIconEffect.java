/*
 * Draws the whole icon shrunk into the center of the background instead of cropping it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.TypedValue;

public class ScaledIconEffect extends IconOverlayEffect {

    public ScaledIconEffect(ResourceLoader loader, String bgResId, String effectResId) {
        super(loader, bgResId, effectResId);
    }
    @Override protected void computeBounds(Bitmap src, Rect outIconBounds, Rect bitmapBounds) {
        int centerX = src.getWidth() / 2;
        int centerY = src.getHeight() / 2;

        outIconBounds.set(0, 0, src.getWidth(), src.getHeight());

        float ratio = getShrinkRatio();
        // The destination half size is the ratio times the source half size. With the 0.62
        // default, a 100x100 icon lands in (19, 19, 81, 81).
        bitmapBounds.set(Math.round(centerX * (1 - ratio)), Math.round(centerY * (1 - ratio)),
                Math.round(centerX * (1 + ratio)), Math.round(centerY * (1 + ratio)));
    }

    /**
     * The 0.62 default is replaced by the app package's shrink_icon_processor_ratio_override dimen
     * when one exists, read as a raw float. getIdentifier returns 0 when no such resource exists,
     * which keeps the default.
     */
    private float getShrinkRatio() {
        float ratio = 0.62f;
        Context context = AppContextHolder2.getContext();
        Resources res = context.getResources();
        String resName = "shrink_icon_processor_ratio_override";
        int overrideId = res.getIdentifier(resName, "dimen", context.getPackageName());
        if (overrideId > 0) {
            TypedValue value = new TypedValue();
            res.getValue(overrideId, value, true);
            ratio = value.getFloat();
        }
        return ratio;
    }
}
