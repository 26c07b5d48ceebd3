/*
 * Span that replaces its characters with its own stored string, painted with a horizontal color
 * gradient. getSize measures the string and caches its width. draw then stretches a gradient from
 * startColor to endColor across exactly that width.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;
import android.text.style.UpdateAppearance;

public class GradientTextSpan extends ReplacementSpan implements UpdateAppearance {
    private String text;
    private int startColor;
    private int endColor;
    private float textWidth;
    public GradientTextSpan(String text, int startColor, int endColor) {
        this.text = text;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measures only once; the text, start and end arguments are ignored, because the drawn
        // string is always the stored one.
        if(textWidth == 0) {
            textWidth = paint.measureText(this.text);
        }
        return Math.round(textWidth);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The gradient runs from x to x + textWidth along the baseline, and CLAMP holds the end
        // colors beyond that range. It depends on getSize having set textWidth first.
        Shader shader = new LinearGradient(x, y, x + textWidth, y, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawText(this.text, x, y, paint);
    }
}
