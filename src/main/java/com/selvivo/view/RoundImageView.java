/*
 * Clips the image's drawing to a rounded rectangle the size of the view, using a path rebuilt on
 * each draw.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.R;

/** An image view drawn with rounded corners (attribute round_radius, default 8dp). */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        // Goes through the attribute constructor with null attrs, so the default radius applies.
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = a.getDimension(R.styleable.RoundImageView_round_radius,
                8 * context.getResources().getDisplayMetrics().density);
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so the clip follows any size change of the view.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring afterwards keeps the rounded clip from affecting
        // anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
