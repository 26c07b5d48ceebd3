/*
 * Keeps a single-line text view scrolling overflowing text as a marquee by always reporting focus.
 * The platform runs a marquee only while a TextView is focused or selected, so real focus and
 * window-focus changes are passed on as gains.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selvivo.view.TypefacedTextView;

public class MarqueeTextView extends TypefacedTextView {

    public MarqueeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine();
        setFocusable(true);

        // The marquee scrolls three times, then stops.
        setMarqueeRepeatLimit(3);
    }

    public MarqueeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(final Context context) {
        this(context, null);
    }

    @Override
    public boolean isFocused() {
        // Reports focus at all times so the marquee keeps running after focus moves elsewhere.
        return true;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction,
                                  final Rect previouslyFocusedRect) {
        // Forwards every focus change as a gain, so losing focus never stops the marquee.
        super.onFocusChanged(true, direction, previouslyFocusedRect);

    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        // Forwards window focus as always gained, so the marquee keeps running when another window
        // takes focus.
        super.onWindowFocusChanged(true);
    }
}
