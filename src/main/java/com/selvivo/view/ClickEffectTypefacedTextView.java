/*
 * Switches the text color between two color resources as the pressed state changes. It reports
 * each change to an optional listener before recoloring.
 */
package com.selvivo.view;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.util.AttributeSet;


/**
 * 字体有点击效果的TextView
 * <p/>
 */
public class ClickEffectTypefacedTextView extends TypefacedTextView {

    /**
     * These are color resource ids. setColors replaces both, and each is resolved with getColor
     * only when the pressed state changes.
     */
    private final int defaultSelectColor = R.color.default_text_select_color;
    private final int defaultNormalColor = R.color.default_text_normal_color;

    private int selectColor = defaultSelectColor;
    private int normalColor = defaultNormalColor;
    private PressListener dispatchPressListener;

    public interface PressListener {
        void onPressChanged(boolean pressed);
    }

    public ClickEffectTypefacedTextView(Context context) {
        this(context, null);
    }

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both arguments are resource ids, not ARGB values; the new colors show at the next press
     * change.
     */
    public void setColors(int selectColor, int normalColor) {
        this.selectColor = selectColor;
        this.normalColor = normalColor;
    }

    public void setDispatchSetPressedListener(PressListener l) {
        dispatchPressListener = l;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // The listener hears the new state before the text color changes.
        if (dispatchPressListener != null) {
            dispatchPressListener.onPressChanged(pressed);
        }
        if (pressed) {
            setTextColor(getResources().getColor(selectColor));
        } else {
            setTextColor(getResources().getColor(normalColor));
        }
    }
}
