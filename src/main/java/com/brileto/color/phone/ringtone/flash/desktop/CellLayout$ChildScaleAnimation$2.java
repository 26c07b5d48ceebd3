/*
 * Resets the shared animation state each time the animator repeats, so later cycles start from
 * zero translation and from the layout's current children scale. Setting hasRepeated lets the
 * update listener pin translation during cycle 0.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CellLayout$ChildScaleAnimation$2 extends AnimatorListenerAdapter {
    final CellLayout.ChildScaleAnimation animation;

    CellLayout$ChildScaleAnimation$2(CellLayout.ChildScaleAnimation childScaleAnimation) {
        super();
        this.animation = childScaleAnimation;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        this.animation.startX = 0.0F;
        this.animation.startY = 0.0F;
        // The new start scale is read from the layout at repeat time, not the value stored when
        // the animation began.
        this.animation.startScale = this.animation.cellLayout.getChildrenScale();
        this.animation.hasRepeated = true;
    }
}
