/*
 * Builds and plays property animations for a view from an element's style. buildAnimators compares
 * the start and end values of x, y, scaleX and scaleY and makes an animator only for those that
 * change, each timed by wrapAnimator from the style's effect. playAnimators then starts every
 * entry not marked started from its stored playTime, and records each entry it is given in the
 * shared animators list.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewAnimatorBuilder2 {
    private static final String TAG = ViewAnimatorBuilder2.class.getSimpleName();
    List<AnimatorEntry> animators = new ArrayList();
    boolean playing = false;

    /**
     * Pairs an animator with its started flag and playTime, which playAnimators reads to decide
     * whether to skip the entry or where to seek before starting.
     */
    final class AnimatorEntry {
        Animator animator;
        boolean started;
        long playTime;

        AnimatorEntry(Animator animator) {
            this.animator = animator;
        }
    }

    /**
     * Returns null rather than an empty list when no value changes; if an exception occurs
     * partway, the animators built before it are still returned.
     */
    final List<AnimatorEntry> buildAnimators(final View view, Element element) {
        List<AnimatorEntry> animatorList = new LinkedList();
        try {
            float fromX = LayoutParamsFactory.toPixels(element.style.startPosition.x);
            float toX = LayoutParamsFactory.toPixels(element.style.endPosition.x);
            if (fromX != toX) {
                // Pixel values are truncated to int before animating, so 10.7 to 50.2 animates
                // from 10 to 50.
                ValueAnimator positionXAnimator = ValueAnimator.ofFloat((int) fromX, (int) toX);
                // Position animators write into the view's existing PositionLayout.LayoutParams
                // and reapply them on each frame; a view with other params fails this cast and
                // lands in the catch.
                final PositionLayout.LayoutParams lp = (PositionLayout.LayoutParams) view.getLayoutParams();
                positionXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator va) {
                        lp.x = ((Float) va.getAnimatedValue()).intValue();
                        view.setLayoutParams(lp);
                        view.requestLayout();
                    }
                });
                animatorList.add(wrapAnimator(positionXAnimator, element));
            }

            float fromY = LayoutParamsFactory.toPixels(element.style.startPosition.y);
            float toY = LayoutParamsFactory.toPixels(element.style.endPosition.y);
            if (fromY != toY) {
                ValueAnimator positionYAnimator = ValueAnimator.ofFloat((int) fromY, (int) toY);
                final PositionLayout.LayoutParams lp = (PositionLayout.LayoutParams) view.getLayoutParams();
                positionYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator va) {
                        lp.y = ((Float) va.getAnimatedValue()).intValue();
                        view.setLayoutParams(lp);
                        view.requestLayout();
                    }
                });
                animatorList.add(wrapAnimator(positionYAnimator, element));
            }

            fromX = LayoutParamsFactory.toPixels(element.style.startScale.x);
            toX = LayoutParamsFactory.toPixels(element.style.endScale.x);
            if (fromX != toX) {
                animatorList.add(wrapAnimator(createScaleAnimator(view, "scaleX", fromX, toX), element));
            }

            fromY = LayoutParamsFactory.toPixels(element.style.startScale.y);
            toY = LayoutParamsFactory.toPixels(element.style.endScale.y);
            if (fromY != toY) {
                animatorList.add(wrapAnimator(createScaleAnimator(view, "scaleY", fromY, toY), element));
            }
        } catch (Exception e) {
        }

        return animatorList.isEmpty() ? null : animatorList;
    }

    private AnimatorEntry wrapAnimator(Animator animator, Element element) {
        // Defaults to no duration and no delay when the style has no effect or the effect lacks
        // either time.
        animator.setDuration(0);
        animator.setStartDelay(0);

        Effect effect = element.style.getEffect();
        if (effect != null) {
            Effect.Time onShowEffectCode = effect.delay;
            Effect.Time onHideEffectCode = effect.duration;
            if (onHideEffectCode != null) {
                // Seconds become milliseconds after the cast to long, so a duration of 2 gives
                // 2000.
                animator.setDuration(((long) onHideEffectCode.getSeconds()) * 1000);
            }

            if (onShowEffectCode != null) {
                animator.setStartDelay(((long) onShowEffectCode.getSeconds()) * 1000);
            }
        }

        return new AnimatorEntry(animator);
    }

    // Scales around the top-left corner to the ratio of the target scale to the start scale.
    private static Animator createScaleAnimator(View targetView, String propertyName, float fromScale, float toScale) {
        targetView.setPivotX(0.0f);
        targetView.setPivotY(0.0f);
        // With a single value, the animator starts from the view's current scale; a start scale of
        // 2 and an end scale of 4 animate toward 2.0.
        return ObjectAnimator.ofFloat(targetView, propertyName, new float[]{toScale / fromScale});
    }

    final void playAnimators(List<AnimatorEntry> code) {
        if (code != null) {
            for (AnimatorEntry animatorCode : code) {
                // Seeks to playTime before starting, so an entry resumes from its saved position
                // rather than from zero.
                if (!animatorCode.started) {
                    ValueAnimator animator = (ValueAnimator) animatorCode.animator;
                    animator.setCurrentPlayTime(animatorCode.playTime);
                    animator.start();
                }
                // contains relies on AnimatorEntry's inherited identity equality, so the same
                // entry is kept only once.
                if (!this.animators.contains(animatorCode)) {
                    this.animators.add(animatorCode);
                }
            }
        }
    }
}
