/*
 * Text view whose typeface comes from XML: a named font file is tried first, and a font-family
 * resource with a style is the fallback. Optional width and height attributes resize every
 * compound drawable. When a top drawable is present, onMeasure fixes the height to hold that
 * drawable and one line of text.
 */
package com.selvivo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.FontManager;

/**
 * Text view that applies a typeface given by XML attributes and can resize its compound drawables.
 */
public class TypefacedTextView extends DebuggableTextView {
    private int fontStyle = Typeface.NORMAL;
    private Drawable topDrawable;

    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Edit mode returns before any attribute is read, so topDrawable stays null and onMeasure
        // keeps the standard measurement there.
        if (isInEditMode()) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        // Without the attribute, the family resource defaults to R.string.roboto_regular.
        int fontValue = ta.getResourceId(R.styleable.TypefacedTextView_typeface, R.string.roboto_regular);
        String typefaceFileName = ta.getString(R.styleable.TypefacedTextView_typefaceFileName);
        fontStyle = ta.getInt(R.styleable.TypefacedTextView_font_style, Typeface.NORMAL);

        int drawableWidth = ta.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_width, -1);
        int drawableHeight = ta.getDimensionPixelSize(R.styleable.TypefacedTextView_drawable_height, -1);
        ta.recycle();
        Typeface tf = null;
        if(!TextUtils.isEmpty(typefaceFileName)) {
            tf = FontManager.loadTypeface(typefaceFileName);
        }
        if(tf == null) {
            // Below Lollipop a roboto_black request is swapped to roboto_medium before the family
            // lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && fontValue == R.string.roboto_black) {
                fontValue = R.string.roboto_medium;
            }

            FontManager.FontFamily family = FontManager.FontFamily.getFontFamily(fontValue);
            tf = FontManager.getTypeface(family, fontStyle);
        }
        if (null != tf) {
            setTypeface(tf);
        }

        // Resizing needs both sizes above zero. Each drawable keeps its left and top and is given
        // the new size, and setCompoundDrawables is used because, unlike the intrinsic-bounds
        // variant, it keeps those bounds.
        if(drawableWidth > 0 && drawableHeight > 0) {
            Drawable[] drawables = getCompoundDrawables();
            for(Drawable d : drawables) {
                if(d == null) {
                    continue;
                }
                Rect rect = new Rect(d.getBounds());
                rect.set(rect.left, rect.top, rect.left + drawableWidth, rect.top + drawableHeight);
                d.setBounds(rect);
            }
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }

        // This is read after the resize above so onMeasure sees the final drawable height.
        topDrawable = getCompoundDrawables()[1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measure = 0;
        if(topDrawable != null) {
            // Height = drawable height + textSize / lineSpacingMultiplier + top and bottom padding
            // + drawable padding. For 48, 30 at multiplier 1.0, 8 + 8 and 6, this gives 100. The
            // width spec passes through unchanged.
            measure = (int)(topDrawable.getBounds().bottom - topDrawable.getBounds().top + 1/getLineSpacingMultiplier() * getTextSize() + getPaddingTop() + getPaddingBottom() + getCompoundDrawablePadding());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measure, MeasureSpec.EXACTLY);
        }


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTypefaceFileName(String fileName) {
        if(!TextUtils.isEmpty(fileName)) {
            // If the font file can't be loaded, the current typeface stays.
            Typeface tf = FontManager.loadTypeface(fileName);
            if (null != tf) {
                setTypeface(tf);
            }
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    /**
     * Returns the style read from XML; setTypefaceFileName does not change it.
     */
    public int getFontStyle() {
        return fontStyle;
    }
}
