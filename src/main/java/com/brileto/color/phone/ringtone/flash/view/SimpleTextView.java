/*
 * View that paints one string centred in its bounds. The paint's size and colour come from the
 * SimpleTextView attributes, and setText measures the string once so draw can reuse that width.
 */
package com.brileto.color.phone.ringtone.flash.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.DisplayUtils;

public class SimpleTextView extends View{
    private Paint mPaint;
    private String mText;
    private int mTextWidth;
    private int mTextHeight;
    private int mTextAscent;

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleTextView);
        int textSize = (int)a.getDimension(0, DisplayUtils.dpToPx(12));
        int textColor = a.getColor(1,0xff000000);
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height runs from the font's top to its bottom, and the ascent is the distance from top
        // to baseline; both are used for vertical centring.
        mTextHeight = (int) (fm.bottom - fm.top);
        mTextAscent = (int)Math.abs(fm.top);
    }

    public void setText(String text) {
        mText = text;
        mTextWidth = (int) mPaint.measureText(mText);
        invalidate();
    }

    /**
     * Overrides draw without calling super, so only the text is painted. For the baseline, height
     * 100 with top -30 and bottom 8 gives (100-38)/2+30 = 61.
     */
    @Override
    public void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (!TextUtils.isEmpty(mText)) {
            canvas.drawText(mText,
                    (width-mTextWidth)/2,
                    (height-mTextHeight)/2+mTextAscent,
                    mPaint);
        }
    }
}
