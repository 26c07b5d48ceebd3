package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable unchanged; TagHolder uses it as a plain background where RippleDrawable is
 * not available.
 */
public class DrawableWrapper extends android.graphics.drawable.DrawableWrapper {

    public DrawableWrapper(Drawable drawable) {
        super(drawable);
    }
}
