/*
 * Draws a drawable resource inline in text as a square with a fixed pixel side, centered on its
 * line. getSize reports the square's width and reshapes the line's font metrics, and draw shifts
 * the canvas so the square sits mid-line.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ScaledImageSpan extends ImageSpan{

    private int size;

    public ScaledImageSpan(Context context, int resourceId, int size) {
        super(context, resourceId);
        this.size = size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        d.setBounds(0, 0, size, size);
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Centers half the font's height on the drawable. With size 40 and font height 20, top
            // = 20 - 5 = 15 and bottom = 20 + 5 = 25, so ascent becomes -25 and descent 15, a
            // 40-pixel line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        return rect.right;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        b.setBounds(0, 0, size, size);

        canvas.save();
        // With top 0, bottom 60 and size 40, transY = (60 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
