/*
 * Replaces a text range with a fixed label. The width reported to layout is the label's measured
 * width, and drawing writes the label at the line's baseline.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Stands in the lucky draw's hint for the placeholder "xluckyx": the word Lucky, underlined in the accent colour. */
public class LuckyLinkSpan extends ReplacementSpan {
    private final String label;

    public LuckyLinkSpan(Context context) {
        label = context.getString(R.string.lucky_draw_link);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(label));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // A copy, so the colour and underline do not leak into the paint used for the rest of the
        // text.
        Paint linkPaint = new Paint(paint);
        linkPaint.setColor(0xFFFEB720);
        linkPaint.setUnderlineText(true);
        canvas.drawText(label, x, y, linkPaint);
    }
}
