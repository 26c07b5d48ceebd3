/*
 * A LinearLayout that paints up to two effects behind its children: a filled circle that grows and
 * fades as fraction goes from 0 to 1, and an outline along its edges whose alpha comes from
 * setHlAlpha. Both are off until enabled. The value setters trigger a redraw but the enable
 * setters do not, so a flag change shows at the next draw.
 */
package com.brileto.color.phone.ringtone.flash.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ViewInvalidator;

public class RippleView extends LinearLayout {
    private Paint circlePaint = new Paint();
    private Paint highlightPaint = new Paint();
    private float fraction;
    private int highlightAlpha;
    private boolean circleEnabled;
    private boolean highlightEnabled;

    /**
     * Outline stroke width, converted from 5dp once when the class loads.
     */
    private static final float strokeWidth = DisplayUtils.dpToPx(5);
    private int circleColor;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setColor(0xff48aeff);
        circleColor = 0xff48aeff;
    }

    public void setHlAlpha(int highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
        ViewInvalidator.invalidateView(this);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        ViewInvalidator.invalidateView(this);
    }

    /**
     * Drawing before super.dispatchDraw puts both effects under the children. dispatchDraw runs
     * even when the layout skips onDraw for lack of a background.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (circleEnabled) {
            float width = getWidth();
            float height = getHeight();
            float cx = width - DisplayUtils.dpToPx(33);
            float cy = height / 2f - DisplayUtils.dpToPx(5);
            // The circle is centred 33dp left of the right edge and 5dp above the middle, with a
            // full radius of 1.5 times the larger side, scaled by fraction. For example, a 400x100
            // view at fraction 0.25 gives radius 150 and alpha round(0.75*255) = 191. fraction
            // must stay in 0..1 to keep alpha in 0..255.
            float radius = Math.max(width * 1.5f, height * 1.5f);
            int circleAlpha = Math.round((1.0f - fraction) * (circleColor >>> 24));
            // The previous paint colour is saved and restored afterwards, so only this draw uses
            // the computed alpha.
            int color = circlePaint.getColor();
            circlePaint.setColor((circleAlpha << 24) | (circleColor & 0xFFFFFF));
            canvas.drawCircle(cx, cy, radius * fraction, circlePaint);
            circlePaint.setColor(color);
        }
        if (highlightEnabled) {
            int color = highlightPaint.getColor();
            // highlightAlpha replaces the top byte, so it must be in 0..255. The RGB part of the
            // paint's colour is kept.
            highlightPaint.setColor((highlightAlpha << 24) | (color & 0xFFFFFF));
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
            highlightPaint.setColor(color);
        }
        super.dispatchDraw(canvas);
    }

    public void setCircleEnabled(boolean circleEnabled) {
        this.circleEnabled = circleEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
}
