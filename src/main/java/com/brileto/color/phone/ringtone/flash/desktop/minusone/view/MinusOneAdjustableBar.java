/*
 * Draws one horizontal bar with rounded ends that fills the view's width and height, in a color
 * set by setColor. setColor does not request a redraw, so the new color shows on the next draw.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MinusOneAdjustableBar extends View {
    private Paint paint;

    private int color = 0xFF00FF00;
    /**
     * Set from getWidth() on the first draw with a nonzero height, and kept after that.
     */
    private int fullWidth;

    public MinusOneAdjustableBar(Context context) {
        super(context);
        paint = new Paint();
    }

    public MinusOneAdjustableBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public MinusOneAdjustableBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }


    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getHeight() == 0) {
            super.onDraw(canvas);
        } else {
            if (fullWidth == 0) {
                fullWidth = getWidth();
            }

            // Half the height is both the vertical center and the radius of the round caps, so
            // both ends are inset by h to keep the caps inside the view; for example, height 20
            // and width 200 draw a line from x=10 to x=190.
            int h = getHeight() / 2;
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(getHeight());
            canvas.drawLine(h, h, getWidth() - h, h, paint);
        }
    }
}
