/*
 * Draws one semi-transparent white line from the top centre of this view to a point on the linked
 * chimes view, moved down by two adjustable offsets. setChimesView must be called before the first
 * draw, because onDraw reads the chimes view's position.
 */
package com.brileto.color.phone.ringtone.flash.moment.chimes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DensityUtils;

public class RopeView extends View {

    private static final float density = DensityUtils.dp(1F);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WindChimesView chimesView;
    private float scaleOffset;
    /**
     * The default offset is 5.3333335 dp in pixels, and onDraw floors it to whole pixels.
     */
    private float offset = 5.3333335F * density;

    public RopeView(Context context) {
        this(context, null);
    }

    public RopeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1.33f * density);
        // 153 out of 255 gives about 60% opacity.
        paint.setAlpha(153);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = getWidth() / 2;
        float startY = getY();
        float endX = chimesView.getTranslationX() + getWidth() / 2;
        // The two offsets are floored separately, so 2.7 + 2.7 adds 4 pixels, not 5.
        float endY = chimesView.getY() + (int) Math.floor(offset) + (int) Math.floor(scaleOffset);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    void setChimesView(WindChimesView chimesView) {
        this.chimesView = chimesView;
    }

    void setOffset(float offset) {
        this.offset = offset;
    }

    float getOffset() {
        return offset;
    }

    void setScaleOffset(float offset) {
        this.scaleOffset = offset;
    }
}
