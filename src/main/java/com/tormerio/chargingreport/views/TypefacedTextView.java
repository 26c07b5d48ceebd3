/*
 * Text view that applies a font chosen by custom attributes and can force its compound drawables
 * to one fixed size. The two-argument constructor reads the attributes, sets the typeface from
 * TypefaceUtils, resizes the drawables and keeps the top one. onMeasure uses that top drawable to
 * fix the view's height. The three-argument constructor reads no custom attributes, so topDrawable
 * stays null and measuring is left to the superclass.
 */
package com.tormerio.chargingreport.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TypefaceUtils;

public class TypefacedTextView extends AppCompatTextView {

    private Drawable topDrawable;

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, the attributes and fonts are skipped.
        if (!isInEditMode()) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            // Falls back to R.string.roboto_regular and Typeface.NORMAL when the attributes are
            // absent; a drawable size of -1 means unset.
            int typefaceAttribute = array.getResourceId(R.styleable.TypefacedTextView_typeface, R.string.roboto_regular);
            int fontStyle = array.getInt(R.styleable.TypefacedTextView_font_style, Typeface.NORMAL);
            int drawableWidth = array.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
            int drawableHeight = array.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);
            array.recycle();
            Typeface typeface = TypefaceUtils.getTypeface(TypefaceUtils.FontResource.fromResourceId(typefaceAttribute), fontStyle);
            // A null typeface keeps the default font.
            if (typeface != null) {
                setTypeface(typeface);
            }
            if (drawableWidth > 0 && drawableHeight > 0) {
                Drawable[] drawables = getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        Rect bounds = new Rect(drawable.getBounds());
                        // Keeps each drawable's left and top corner and replaces only its size.
                        bounds.set(bounds.left, bounds.top, bounds.left + drawableWidth, bounds.top + drawableHeight);
                        drawable.setBounds(bounds);
                    }
                }
                // setCompoundDrawables uses the bounds as given, so the new sizes are the ones
                // drawn.
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            topDrawable = getCompoundDrawables()[1];
        }
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (topDrawable != null) {
            // The height is the drawable height, plus the text size divided by the line spacing
            // multiplier, plus the vertical padding and drawable padding, truncated to an int.
            // Example: 48 + 30 / 1.0 + 8 + 8 + 4 = 98.
            int h = (int) (topDrawable.getBounds().bottom - topDrawable.getBounds().top + 1.0f / getLineSpacingMultiplier() * getTextSize() + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
