/*
 * Draws a small switch: a pill-shaped track made of two end circles and a rectangle, plus a round
 * knob that moves along it with coefficient, from 0 at the left end to 1 at the right. toggleOn
 * switches to the other colours at the next draw. resetState restores the grey colours, moves the
 * knob back to 0 and redraws.
 */
package com.brileto.color.phone.ringtone.flash.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.ViewInvalidator;

public class ToggleView extends View {
    private Paint knobPaint = new Paint();
    private Paint trackPaint;
    private float coefficient;
    private float density;
    private boolean toggled;
    private boolean completed;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(0xfff1f1f1);
        // The knob paint is also passed to the software layer this view is composited through.
        setLayerType(View.LAYER_TYPE_SOFTWARE, knobPaint);
        trackPaint = new Paint();
        trackPaint.setColor(0xffc6c5c5);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
        ViewInvalidator.invalidateView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        // Once toggled, these colours are reapplied on every draw until resetState puts the grey
        // ones back.
        if (toggled) {
            trackPaint.setColor(0xff7fcac3);
            knobPaint.setColor(0xff009688);
        }
        // The track is knobSize tall with end caps of half that radius, which makes it a pill, and
        // the cap centres are 15dp apart. The knob radius is knobSize/1.2, about 6.3dp, so the
        // knob overhangs the track.
        float knobSize = 7.6f * density;
        float compensation = 3.8f * density;
        float trackTop = (height - knobSize) / 2f;
        float trackLeft = (width - 15 * density) / 2f;
        canvas.drawCircle(trackLeft, height / 2f, compensation, trackPaint);
        canvas.drawCircle(width - trackLeft, height / 2f, compensation, trackPaint);
        canvas.drawRect(trackLeft, trackTop, width - trackLeft, height - trackTop, trackPaint);
        // For example, with density 2 and width 100, trackLeft is 35, so coefficient 0.5 puts the
        // knob at 0.5*30+35 = 50, the centre.
        canvas.drawCircle(coefficient * (width - 2 * trackLeft) + trackLeft, height / 2f, knobSize / 1.2f, knobPaint);
    }

    /**
     * This does not invalidate, so the new colours appear only at the next redraw, for example
     * after setCoefficient.
     */
    public void toggleOn() {
        toggled = true;
        coefficient = 0;
    }

    public void resetState() {
        toggled = false;
        completed = false;
        coefficient = 0;
        knobPaint.setColor(0xfff1f1f1);
        trackPaint.setColor(0xffc6c5c5);
        invalidate();
    }

    public void complete() {
        completed = true;
    }
}
