/*
 * Plays an elastic scale bounce on a view. A ValueAnimator runs from 0 to 1 over 1000 ms per
 * cycle, an ElasticEvaluator shapes the value, and every frame writes it to scaleX and scaleY. The
 * view is snapped to scale 1 at start and end, so it rests at normal size afterwards. A null view
 * is ignored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class IconBounceAnimator {

	public static void bounce(View iconView){
		if(iconView == null){
			return;
		}

		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000l);
		// Two repeats give three one-second cycles, so bounce lasts about three seconds.
		animator.setRepeatCount(2);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setEvaluator(new ElasticEvaluator(0.4f, 5f, 1f/3, 1f/4));
		animator.addUpdateListener(animation -> {
			float scale = (float) animation.getAnimatedValue();
			iconView.setScaleX(scale);
			iconView.setScaleY(scale);
		});
		animator.addListener(new AnimatorListenerAdapter2() {
			@Override
			public void onAnimationEnd(Animator animation) {
				iconView.setScaleX(1f);
				iconView.setScaleY(1f);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				iconView.setScaleX(1f);
				iconView.setScaleY(1f);
			}
		});
		animator.start();
	}


	public static void bounceRepeated(View iconView, int repeatCount){
		if(iconView == null){
			return;
		}

		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000l);
		// repeatCount counts the cycles after the first one, so 0 plays a single one-second
		// bounce.
		animator.setRepeatCount(repeatCount);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setEvaluator(new ElasticEvaluator(0.4f, 5f, 1f/3, 1f/4));
		animator.addUpdateListener(animation -> {
			float scale = (float) animation.getAnimatedValue();
			iconView.setScaleX(scale);
			iconView.setScaleY(scale);
		});
		animator.addListener(new AnimatorListenerAdapter2() {
			@Override
			public void onAnimationEnd(Animator animation) {
				iconView.setScaleX(1f);
				iconView.setScaleY(1f);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				iconView.setScaleX(1f);
				iconView.setScaleY(1f);
			}
		});
		animator.start();
	}

}
