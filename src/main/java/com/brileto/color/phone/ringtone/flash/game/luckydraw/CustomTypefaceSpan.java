/*
 * A TypefaceSpan that applies a given Typeface object instead of a family name, both when drawing
 * and when measuring, so measured widths match the drawn text. Styles the previous typeface had
 * but the new one lacks are faked with bold stroking and skew.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(final String family, final Typeface type) {
        super(family);

        typeface = type;
    }

    @Override
    public void updateDrawState(final TextPaint drawState) {
        applyFontStyle(drawState, typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyFontStyle(paint, typeface);
    }

    private static void applyFontStyle(final Paint paint, final Typeface tf) {
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? 0 : old.getStyle();
        // Bits set in the old style but missing from tf. Example: a bold italic old face with a
        // plain tf sets both bits, so the text is made bold and skewed by -0.25. tf must not be
        // null.
        final int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
