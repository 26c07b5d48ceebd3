/*
 * Runs the welcome step of the hide-apps guide. show() fades in the text and the ShuttersView
 * together. Half a second after that fade ends, if this view is still visible, it starts the
 * shutters animation and logs a view event. When the shutters report their own end, a further
 * half-second delay hands over to the Launcher's hide-apps view. hide() zeroes both alphas, hides
 * the shutters and cancels the fade, so a later show() starts from the same state.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class HideAppsGuideWelcomeView extends LinearLayout
{
	private ShuttersView shuttersView;
	private AnimatorSet animatorSet;


	public HideAppsGuideWelcomeView(Context context)
	{
		this(context, null);
	}


	public HideAppsGuideWelcomeView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	public HideAppsGuideWelcomeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		shuttersView = (ShuttersView) ViewFinder.find(this, R.id.ajw);
	}


	public void show()
	{
		Logger.verbose("hideApps show");
		setVisibility(View.VISIBLE);

		// Posted through a Handler on the calling thread's looper, this hand-off runs 500 ms after
		// the shutters finish and needs the context to be a Launcher with a hide-apps view.
		shuttersView.setOnAnimationEnd(() -> {
			new Handler(Looper.myLooper()).postDelayed(() ->
			{
				if (getContext() instanceof Launcher)
				{
					HideAppsFeatureView featureView = ((Launcher) getContext()).getHideAppsView();
					if (featureView != null)
					{
						featureView.prepareShow();
						featureView.startShow();
					}
				}
			}, 500L);
		});

		Animator textAnimator = AnimatorUtils.createAnimator(
				ViewFinder.find(this, R.id.ajv),
				PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
		);
		textAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		textAnimator.setDuration(600L);

		Animator viewAnimator = AnimatorUtils.createAnimator(
				shuttersView,
				PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
		);
		viewAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		// The shutters start 200 ms after the text, so the whole fade takes 800 ms.
		viewAnimator.setStartDelay(200L);
		viewAnimator.setDuration(600L);

		animatorSet = AnimatorUtils.createAnimatorSet();
		animatorSet.playTogether(textAnimator, viewAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter2()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Cancelling an Animator also invokes onAnimationEnd, so a cancel from
						// hide() still posts this runnable. By then hide() has set the view
						// INVISIBLE, and this check keeps the shutters from starting.
						if (HideAppsGuideWelcomeView.this.getVisibility() == VISIBLE) {
							shuttersView.show();

							Analytics.logEvent("SmartFolder_HideApps_Guide_Viewed");
						}
					}
				}, 500L);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				super.onAnimationCancel(animation);
				Logger.warn("hide apps cancel");
			}
		});
		animatorSet.start();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// consume all motion events, nothing would
		// be reached at the bottom
		return true;
	}


	/**
	 * Cancelling before the visibility change is harmless, because the posted runnable checks
	 * visibility only after its 500 ms delay.
	 */
	public void hide()
	{
		Logger.verbose("hideApps hide");

		ViewFinder.find(this, R.id.ajv).setAlpha(0.f);
		shuttersView.setAlpha(0.f);
		shuttersView.hide();

		if (animatorSet != null)
		{
			animatorSet.cancel();
			animatorSet = null;
		}
		setVisibility(View.INVISIBLE);
	}
}
