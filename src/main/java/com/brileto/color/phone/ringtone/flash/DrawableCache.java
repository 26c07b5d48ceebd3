package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Drawables by resource id, loaded once. Each caller gets its own copy (constant state) so
 * bounds and state are not shared.
 */
public class DrawableCache {
    private static final DrawableCache INSTANCE = new DrawableCache();
    private final SparseArray<Drawable.ConstantState> states = new SparseArray<>();

    public static DrawableCache getInstance() {
        return INSTANCE;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        Drawable.ConstantState state = states.get(resId);
        if (state != null) {
            return state.newDrawable(context.getResources()).mutate();
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null && drawable.getConstantState() != null) {
            states.put(resId, drawable.getConstantState());
        }
        return drawable != null ? drawable.mutate() : null;
    }
}
