/*
 * Updates the drag layer's drag view each frame, moving it from a start rectangle to an end
 * rectangle while blending scale and alpha. Scale follows the raw progress, alpha follows the
 * scale interpolator and position follows the translation interpolator. A null interpolator falls
 * back to the raw progress. Results are applied as translation, scale and alpha on dragView,
 * corrected for the view's own scroll and for an optional scroll parent.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.brileto.color.phone.ringtone.flash.TransitionView;

final class DragLayer$4 implements ValueAnimator.AnimatorUpdateListener {
    final TransitionView transitionView;
    final Interpolator scaleInterpolator;
    final Interpolator translationInterpolator;
    final float baseScaleX;
    final float startScale;
    final float baseScaleY;
    final float endScaleX;
    final float endScaleY;
    final float endAlpha;
    final float startAlpha;
    final Rect startRect;
    final Rect endRect;
    final DragLayer dragLayer;

    DragLayer$4(DragLayer dragLayer, TransitionView transitionView, Interpolator scaleInterpolator,
            Interpolator translationInterpolator, float startScale, float endScaleX, float endScaleY,
            float endAlpha, float startAlpha, Rect startRect, Rect endRect) {
        this.dragLayer = dragLayer;
        this.transitionView = transitionView;
        this.scaleInterpolator = scaleInterpolator;
        this.translationInterpolator = translationInterpolator;
        // Both base scales are fixed at 1, so the starting scale on each axis equals startScale.
        this.baseScaleX = 1.0F;
        this.startScale = startScale;
        this.baseScaleY = 1.0F;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        this.endAlpha = endAlpha;
        this.startAlpha = startAlpha;
        this.startRect = startRect;
        this.endRect = endRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float)animation.getAnimatedValue();
        int width = this.transitionView.getMeasuredWidth();
        int height = this.transitionView.getMeasuredHeight();
        // This interpolated value drives only alpha; scale below uses the uninterpolated progress.
        float transitionProgress = this.scaleInterpolator == null ? progress : this.scaleInterpolator.getInterpolation(progress);
        float positionProgress = this.translationInterpolator == null ? progress : this.translationInterpolator.getInterpolation(progress);
        float initialScaleX = this.baseScaleX * this.startScale;
        float initialScaleY = this.baseScaleY * this.startScale;
        float scaleX = initialScaleX * (1.0F - progress) + this.endScaleX * progress;
        float scaleY = initialScaleY * (1.0F - progress) + this.endScaleY * progress;
        float alpha = this.endAlpha * transitionProgress + (1.0F - transitionProgress) * this.startAlpha;
        // Shifts the start corner to match a view scaled about its center; with width 100 and
        // startScale 1.2, x moves right by 100*0.2/2 = 10.
        float currentX = this.startRect.left + (float)((width * (initialScaleX - 1.0F)) / 2.0F);
        float currentY = this.startRect.top + (float)((height * (initialScaleY - 1.0F)) / 2.0F);
        // Position moves from that adjusted start toward endRect's corner; the rounded step is
        // added before truncating to int.
        int x = (int)(currentX + Math.round((this.endRect.left - currentX) * positionProgress));
        int y = (int)(currentY + Math.round((this.endRect.top - currentY) * positionProgress));
        // With a scroll parent, X gains the drag offset minus the parent's scroll, scaled by the
        // parent's scaleX; Y gets no such term.
        int offsetX = this.dragLayer.scrollParent == null ? 0 : (int)(this.dragLayer.scrollParent.getScaleX() * (this.dragLayer.dragOffsetX - this.dragLayer.scrollParent.getScrollX()));
        // Subtracting the drag view's own scroll keeps the translation relative to its unscrolled
        // position.
        offsetX += x - this.dragLayer.dragView.getScrollX();
        int offsetY = y - this.dragLayer.dragView.getScrollY();
        this.dragLayer.dragView.setTranslationX(offsetX);
        this.dragLayer.dragView.setTranslationY(offsetY);
        this.dragLayer.dragView.setScaleX(scaleX);
        this.dragLayer.dragView.setScaleY(scaleY);
        this.dragLayer.dragView.setAlpha(alpha);
    }
}
