/*
 * Draws a remaining-time readout such as "3H 25M": large digits, each followed by a smaller unit
 * letter, hours before minutes. setHour and setMinute store text and invalidate, and onDraw lays
 * the pieces out left to right from x = 0 on one shared baseline. Nothing is drawn until setMinute
 * has been called once. The view never measures its text to pick a size, so onMeasure demands a
 * fixed width and height.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FontManager;

public class BatteryTextView extends View {
    private String hourText = "";
    /**
     * True when the hour is zero; the hour digits and the H unit are then skipped, so zero hours
     * shows only minutes.
     */
    private boolean hourHidden;
    private String minuteText;

    /**
     * Gap in pixels added after the H unit, before the minute digits.
     */
    private static final int spacing = DisplayUtils.dpToPx(2);
    private Paint digitPaint;
    private Paint unitPaint;

    public BatteryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY with a positive size throws, including wrap_content
        // (AT_MOST) and UNSPECIFIED.
        if(widthMode != MeasureSpec.EXACTLY || parentWidth <= 0
                || heightMode != MeasureSpec.EXACTLY || parentHeight <= 0){
            throw new IllegalStateException("Width and height must be fixed");
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initPaints() {
        Typeface medium = FontManager.getTypeface(FontManager.FontFamily.ROBOTO_MEDIUM, Typeface.NORMAL);
        digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        digitPaint.setTypeface(medium);
        // Digits at 43dp and units at 22dp share one baseline, so the unit letters sit level with
        // the foot of the digits.
        digitPaint.setTextSize(DisplayUtils.dpToPx(43));
        digitPaint.setColor(Color.WHITE);

        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTypeface(medium);
        unitPaint.setTextSize(DisplayUtils.dpToPx(22));
        unitPaint.setColor(Color.WHITE);
    }

    public void setHour(int hour) {
        if(hour == 0){
            hourText = "";
            hourHidden = true;
        } else {
            hourText = String.valueOf(hour);
            hourHidden = false;
        }
        invalidate();
    }

    public void setMinute(int minute) {
        minuteText = String.valueOf(minute);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // minuteText starts null, so before the first setMinute this returns without drawing.
        if(TextUtils.isEmpty(minuteText)){
            return;
        }
        float x = 0;
        // ascent() is negative, so it is negated to get the height above the baseline.
        float ascent = -digitPaint.ascent();
        float descent = digitPaint.descent();
        float center = (ascent + descent) / 2f;
        // Places the digit box's middle at the view's vertical center: with ascent 40, descent 10
        // and height 100, center is 25 and baseY = 25 + 50 - 10 = 65, so the text spans 25 to 75
        // around 50.
        float baseY = center + getHeight() / 2 - descent;
        if(!hourHidden){
            canvas.drawText(hourText, x, baseY, digitPaint);
            x += digitPaint.measureText(hourText);

            canvas.drawText("H", x, baseY, unitPaint);
            // Each piece advances x by its measured width so pieces abut; only the H unit is
            // followed by the extra spacing.
            x += unitPaint.measureText("H") + spacing;
        }

        canvas.drawText(minuteText, x, baseY, digitPaint);
        x += digitPaint.measureText(minuteText);

        canvas.drawText("M", x, baseY, unitPaint);
    }
}
