/*
 * Declares per-view operations for alpha, layout bounds and Matrix transforms, plus reset, attach,
 * state lookup and overlay-holder creation; each takes the target View first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Matrix;
import android.view.View;

interface ViewTransformer {
    void setAlpha(View view, float alpha);

    void layout(View view, int left, int top, int right, int bottom);

    float getAlpha(View view);

    void setTransform(View view, Matrix matrix);

    void reset(View view);

    BinderToken getState(View view);

    void attach(View view);

    DrawableOverlay createHolder(View view);

    void applyTransform(View view, Matrix matrix);

    void computeTransform(View view, Matrix matrix);
}
