/*
 * Drives each frame of a child scale animation by blending the stored start and end translation
 * and scale of the animation's child view with the animated fraction. Translation and scale share
 * that fraction, except on cycle 0 after a repeat, when translation is held at its end.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ValueAnimator;

final class CellLayout$ChildScaleAnimation$1 implements ValueAnimator.AnimatorUpdateListener {
    final CellLayout.ChildScaleAnimation animation;

    CellLayout$ChildScaleAnimation$1(CellLayout.ChildScaleAnimation childScaleAnimation) {
        this.animation = childScaleAnimation;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        float f = floatValue;
        // After a repeat on the first cycle the translation stays at its end position.
        if (this.animation.cycle == 0 && this.animation.hasRepeated) {
            f = 1.0F;
        }
        // Linear blend between start and end; with startX 40, endX 0 and f 0.25 the X translation
        // is 0*0.25 + 0.75*40 = 30.
        float f2 = this.animation.endX * f + (1.0F - f) * this.animation.startX;
        float f3 = (1.0F - f) * this.animation.startY + this.animation.endY * f;
        this.animation.child.setTranslationX(f2);
        this.animation.child.setTranslationY(f3);
        // Scale uses the raw fraction rather than f, so it keeps animating even while translation
        // is pinned.
        f = this.animation.endScale * floatValue + (1.0F - floatValue) * this.animation.startScale;
        this.animation.child.setScaleX(f);
        this.animation.child.setScaleY(f);
    }
}
