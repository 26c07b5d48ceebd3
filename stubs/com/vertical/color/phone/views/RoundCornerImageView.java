package com.vertical.color.phone.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Stands in for the colour-phone library's RoundCornerImageView: an ImageView clipped to
 * rounded corners (8 dp).
 */
public class RoundCornerImageView extends ImageView {

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** Radii (dp) of the top-left, top-right, bottom-right and bottom-left corners; the clip uses the largest. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        final float radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft))
                * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }
}
