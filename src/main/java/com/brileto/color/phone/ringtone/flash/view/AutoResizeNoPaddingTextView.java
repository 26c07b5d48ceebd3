package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view without the font's extra top and bottom padding whose text size is multiplied by a
 * scale (the clock widget's big time): setTextSize(px) sets the base size, setTextScale the factor.
 */
public class AutoResizeNoPaddingTextView extends TextView {

    private float textScale = 1.0f;
    private float baseTextSize;

    public AutoResizeNoPaddingTextView(Context context) {
        this(context, null);
    }

    public AutoResizeNoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        baseTextSize = getTextSize();
    }

    public void setTextScale(float scale) {
        textScale = scale;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * textScale);
    }

    /** The size in pixels, before the scale. */
    @Override
    public void setTextSize(float sizePx) {
        baseTextSize = sizePx;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * textScale);
    }
}
