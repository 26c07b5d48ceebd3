/*
 * Draws its text with its own Paint and sizes the view to the text's glyph bounds, not to the
 * font's line metrics. measureText fills textBounds for both onMeasure, which sets the size from
 * it, and onDraw, which offsets the text by it. The Paint's typeface comes from FontManager
 * through a string resource, apart from the TextView's own typeface.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.selvivo.view.TypefacedTextView;

/**
 * TextView that draws the text with no padding around it, sizing itself to the bounds
 * of the text.
 */
public class NoPaddingTextView extends TypefacedTextView {

    /**
     * Separate from the TextView's own paint; it carries the FontManager typeface and the text
     * size from cachedTextSize.
     */
    private final Paint paint = new Paint();
    /**
     * Reused on every measure; top is negative for glyphs that rise above the baseline.
     */
    private final Rect textBounds = new Rect();

    /**
     * Zero means not read yet; measureText then fills it from getTextSize.
     */
    private float cachedTextSize;
    /**
     * Adds 3 more pixels to the measured height when set.
     */
    private boolean extraHeight;

    public NoPaddingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupTypeface();

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NoPaddingTextView, defStyle, 0);
        // Index 0 of the NoPaddingTextView styleable, false by default.
        extraHeight = a.getBoolean(0, false);
        a.recycle();
    }

    public NoPaddingTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void setupTypeface() {
        setIncludeFontPadding(false);

        String fontName = getResources().getString(R.string.bqm);
        final Typeface t = FontManager.getTypeface(fontName);
        paint.setTypeface(t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = measureText();
        // Centres the glyphs vertically. With measured height 46 and top -40, this moves down by
        // 3.
        canvas.translate(0, (getMeasuredHeight() + textBounds.top) / 2);

        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());
        // Offsetting by -left puts the leftmost ink at x 0, and by -top puts the tallest glyph's
        // top at the translated origin. The baseline then lands at -top, 40 in the example above.
        canvas.drawText(text, -textBounds.left, -textBounds.top, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureText();

        // Only the part of the glyphs above the baseline is counted, plus 3 pixels. With top -40,
        // height is 43, or 46 with extraHeight.
        int height = -textBounds.top + 3;
        if (extraHeight) {
            height += 3;
        }
        setMeasuredDimension(textBounds.width() + 1, height);
    }

    @Override
    public void setTextSize(final float size) {
        // Kept in pixels so measureText paints at the size the view resolved.
        super.setTextSize(size);
        cachedTextSize = getTextSize();
    }

    /**
     * Measures the text into textBounds and returns it.
     */
    private String measureText() {
        final String text = getText().toString();
        final int len = text.length();
        // When setTextSize was never called, the view's resolved size is read once on first use.
        if (cachedTextSize == 0.0f) {
            cachedTextSize = getTextSize();
        }
        paint.setTextSize(cachedTextSize);
        paint.getTextBounds(text, 0, len, textBounds);

        if (len == 0) {
            // With no text, collapse the bounds to zero width.
            textBounds.right = textBounds.left;
        }
        return text;
    }
}
