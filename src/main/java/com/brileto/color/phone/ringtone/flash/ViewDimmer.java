/*
 * Dims a part of a view hierarchy by an amount that depends on which launcher variant is active.
 * On API 16 and below, applyDim shows an overlay view with alpha. On later versions it puts a
 * hardware layer with a color-scaling filter on the layer view. updateDim changes that filter's
 * scale later, so applyDim must run first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

public class ViewDimmer {
    private View layerView;
    private View alphaView;
    private ColorMatrix colorMatrix;
    private Paint paint;
    public ViewDimmer(View view, int layerRes, int alphaRes) {
        this.layerView = view.findViewById(layerRes);
        this.alphaView = view.findViewById(alphaRes);
    }

    public void applyDim() {
        // The level is a brightness multiplier: 0.2 keeps 20% of each RGB channel, and 1 leaves
        // colors unchanged.
        float dim = computeDimLevel();

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            alphaView.setVisibility(View.VISIBLE);
            // Inverts the level for the overlay: the default 0.2 becomes alpha 0.8, and a level of
            // 1 becomes alpha 0.
            alphaView.setAlpha(1 - computeDimLevel());
        } else {
            this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            colorMatrix = new ColorMatrix();
            // Scales red, green and blue by dim and leaves alpha at 1.
            colorMatrix.setScale(dim, dim, dim, 1);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            layerView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    public void updateDim(float level) {
        // JELLY_BEAN_MR1 is exactly the range where applyDim took the filter branch, so
        // colorMatrix and paint already exist here; on older devices this does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            colorMatrix.setScale(level, level, level, 1);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // Swaps the paint on the existing hardware layer without recreating the layer.
            layerView.setLayerPaint(paint);
        }
    }

    public float computeDimLevel() {
        float dimLevel = 0.20f;

        if (LauncherApplication.isLauncherEmoji()
                || LauncherApplication.isLauncherLive()
                || LauncherApplication.isLauncherHoroscope()) {
            dimLevel = 0.8f;
        } else if (LauncherApplication.isLauncherChocolate()
                || LauncherApplication.isLauncherSP()
                || LauncherApplication.isLauncherCookie()) {
            dimLevel = 1f;
        }

        return dimLevel;
    }
}
