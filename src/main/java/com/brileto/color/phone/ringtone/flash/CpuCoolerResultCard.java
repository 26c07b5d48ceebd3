/*
 * Drives the animated result card shown after CPU cooling. After the content appears,
 * startEntranceAnimation brings in either a temperature card with a random value or the source
 * label, depending on the showFahrenheit flag read at construction. It then runs three drifting,
 * rotating icons and a button-then-panel sequence whose end closes the card while the activity is
 * alive. Icon positions are fractions of the screen height minus the system bars, and their timing
 * comes from the static tables at the end. totalDuration stretches the shared animators to the
 * longest icon timeline. onLayoutComplete moves the shown element to the target label and swaps
 * the activity's background color.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.List;

public class CpuCoolerResultCard extends BaseResultCard {
	private TextView sourceLabel;
	private TextView targetLabel;
	private View temperatureCard;
	private TextView temperatureText;
	private TextView temperatureUnitText;
	private View bottomButton;
	private FrameLayout contentFrame;
	private View slidingPanel;

	/**
	 * Computed at field initialization from the application context, so it is ready before
	 * onViewInflated resolves the icon positions against it.
	 */
	private final int availableHeight = DisplayUtils.getScreenHeight(AppContextHolder2.getContext())
			- DisplayUtils.getStatusBarHeight(AppContextHolder2.getContext())
			- DisplayUtils.getNavigationBarHeight(AppContextHolder2.getContext());
	/**
	 * Read once per card. startEntranceAnimation and onLayoutComplete both branch on this field,
	 * so they stay consistent even if the preference changes later.
	 */
	private boolean showFahrenheit = CpuCoolerPreferences.isFahrenheit();
	private View[] spinningIcons;
	private float[] startYs;
	private float[] endYs;
	private long totalDuration;

	/**
	 * Passes everything to the base card. When a native ad is given, its impression is logged
	 * immediately, and each click on it logs two events tagged CPUCoolerDone.
	 */
	public CpuCoolerResultCard(ResultPageActivity activity, BaseResultCard.CardStyle style, boolean shouldShowAd, AbstractInterstitialAd interstitialAd, AdHostView adHostView, AbstractNativeAd nativeAd, List<ResultCardItem> items) {
		super.initCard(activity, 3, style, shouldShowAd, interstitialAd, adHostView, nativeAd, items);
		if (nativeAd != null) {
			Analytics.trackEvent("SevenInOneAds_Shown", "Type", "CPUCoolerDone");
			nativeAd.setAdListener(clickedAd -> {
				Analytics.trackEvent("SevenInOneAds_Clicked_In_App", "Type", "CPUCoolerDone");
				Analytics.trackEvent("ResultPage_Cards_Click", "Type", "AD");
			});
		}

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.pt;
	}

	@Override
	protected void onViewInflated(View view) {
		Logger.verbose("ResultController", "CpuCoolerResultController onFinishInflateTransitionView");
		// Tints an activity-level view with the s3 color while the card is being shown;
		// onLayoutComplete later replaces it with gt.
		ViewFinder.findInActivity((ResultPageActivity) getContext(), R.id.hz).setBackgroundColor(getContext().getResources().getColor(R.color.s3));
		contentFrame = (FrameLayout) ViewFinder.find(view, R.id.b13);
		// contentFrame must be assigned on the line above before this call, because
		// adjustTopMargin reads its layout params.
		adjustTopMargin( );
		temperatureCard = ViewFinder.find(view, R.id.b1f);
		temperatureText = (TextView) ViewFinder.find(view, R.id.b1h);
		temperatureUnitText = (TextView) ViewFinder.find(view, R.id.b1m);
		bottomButton = ViewFinder.find(view, R.id.b1k);
		slidingPanel = ViewFinder.find(view, R.id.b1l);
		sourceLabel = (TextView) ViewFinder.find(view, R.id.b07);
		targetLabel = (TextView) ViewFinder.find(view, R.id.b09);
		spinningIcons = new View[]{ViewFinder.find(view, R.id.s0), ViewFinder.find(view, R.id.s1), ViewFinder.find(view, R.id.s2)};
		// getFraction resolves each resource against availableHeight as the base (parent base 1),
		// which gives pixel offsets that scale with the usable screen height.
		startYs = new float[]{getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.t, availableHeight, 1), getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.y, availableHeight, 1), getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.a3, availableHeight, 1)};
		endYs = new float[]{getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.q, availableHeight, 1), getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.v, availableHeight, 1), getContext().getResources().getFraction(com.brileto.color.phone.ringtone.flash.R.fraction.a0, availableHeight, 1)};
		// With the tables below, this evaluates to max(1120, 1280) = 1280 ms, the longest icon
		// timeline. The static arrays are already initialized when this runs.
		totalDuration = Math.max(fadeEndTimes[1], fadeEndTimes[2]);
	}
	private void adjustTopMargin() {
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentFrame.getLayoutParams();
		// Places the frame's top 183 dp above the bottom of the area left after the status and
		// navigation bars.
		layoutParams.topMargin = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()) - DisplayUtils.getNavigationBarHeight(getContext()) - DisplayUtils.dpToPx(183.0f);
		contentFrame.setLayoutParams(layoutParams);
	}

	@Override
	protected void onContentShown(View view) {
		CpuCoolerUtils.Events.logOptimalShow();
		(new Handler()).postDelayed((Runnable) () -> {
			this.startEntranceAnimation( );
		}, 200L);
	}

	private void startEntranceAnimation() {
		if (showFahrenheit) {
			int temperature = CpuTemperatureManager.getInstance().getRandomValue();
			// A drop in Fahrenheit is 9/5 as many degrees (no +32). "%.1f" uses the default locale,
			// so the decimal separator follows the device settings.
			String temperatureLabel = TemperatureUnitPrefs.isFahrenheit() ? String.format("%.1f", temperature * 9f / 5f) + "°F" : String.valueOf(temperature) + "°C";
			temperatureText.setText(temperatureLabel);
			this.animateViewIn(temperatureCard);
		} else {
			this.animateViewIn(sourceLabel);
		}

		// The icons and the bottom sequence start together. The icons wait 700 ms, and the panel
		// slide begins after the 360 ms button scale-in.
		animateFlyingIcons( );
		playBottomSlideAnimation( new AnimatorListenerAdapter2() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Skips finishCard when the activity is gone, finishing or already closing,
				// because the animation can outlive the screen.
				if (activity != null && !activity.isFinishing() && !activity.isClosing) {
					CpuCoolerResultCard.this.finishCard();
				}

			}
		});
	}

	private void animateViewIn(View view) {
		view.setScaleX(0.0F);
		view.setScaleY(0.0F);
		view.setAlpha(0.0F);
		// The view is made visible only after scale and alpha are zeroed, so it never flashes at
		// full size before the animator's first frame.
		view.setVisibility(View.VISIBLE);
		ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
		animator.setDuration(360L);
		animator.setInterpolator(this.interpolator);
		animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
			float value = (Float) animation.getAnimatedValue();
			view.setAlpha(value);
			view.setScaleX(value);
			view.setScaleY(value);
		});
		animator.start();
	}

	private void playBottomSlideAnimation(AnimatorListenerAdapter2 listener) {
		bottomButton.setScaleX(0.0F);
		bottomButton.setScaleY(0.0F);
		bottomButton.setAlpha(0.0F);
		bottomButton.setVisibility(View.VISIBLE);
		ValueAnimator scaleIn = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
		scaleIn.setDuration(360L);
		scaleIn.setInterpolator(this.interpolator);
		scaleIn.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
			float value = (Float) animation.getAnimatedValue();
			bottomButton.setAlpha(value);
			bottomButton.setScaleX(value);
			bottomButton.setScaleY(value);
		});
		// Both endpoints are captured when the method is called. A translation or height change
		// after that does not alter the slide's path.
		float startY = slidingPanel.getTranslationY();
		// Slides the panel down by 60% of its own height. For example, a 500 px panel ends 300 px
		// below its starting translation when that starts at 0.
		float endY = (float) slidingPanel.getHeight() * 0.6F;
		ValueAnimator slide = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
		slide.setDuration(totalDuration).setInterpolator(new LinearInterpolator());
		slide.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
			float value = (Float) animation.getAnimatedValue();
			slidingPanel.setTranslationY((endY - startY) * value + startY);
		});
		// The finishing listener sits on the slide, the last step, so it fires 360 + 1280 = 1640
		// ms after the sequence starts.
		slide.addListener(listener);
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(new Animator[]{scaleIn, slide});
		set.start();
	}

	private void animateFlyingIcons() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
		valueAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
			for(int i = 0; i < 3; i++) {
				// Rescales the shared 1280 ms timeline to each icon's own end time. Icon 0 reaches
				// progress 1 at 960 ms and keeps going to 1280 / 960 ≈ 1.33, past endYs and its
				// rotation span. By then its alpha has already reached 0.
				float progress = animation.getAnimatedFraction() * (float) totalDuration / fadeEndTimes[i];
				spinningIcons[i].setTranslationY(startYs[i] + (endYs[i] - startYs[i]) * progress);
				spinningIcons[i].setRotation(rotationStarts[i] + rotationSpans[i] * progress);
				// each icon fades in, moves to a second alpha, then fades out on its own timeline
				long currentPlayTime = animation.getCurrentPlayTime();
				// Icon 0 rises to alpha 0.3 by 280 ms and, since its fade-out time equals its
				// fade-in time, fades from 0.3 to 0 between 280 and 960 ms. Icon 2 reaches 0.7 at
				// 360 ms, holds it until 480 ms, and fades out by 1280 ms.
				if (currentPlayTime < fadeInTimes[i]) {
					spinningIcons[i].setAlpha((float) currentPlayTime * fadeInAlphas[i] / (float) fadeInTimes[i]);
				} else if (currentPlayTime < fadeOutTimes[i]) {
					spinningIcons[i].setAlpha(fadeInAlphas[i] + (fadeOutAlphas[i] - fadeInAlphas[i]) * (float) (currentPlayTime - fadeInTimes[i]) / (float) (fadeOutTimes[i] - fadeInTimes[i]));
				} else {
					if (currentPlayTime < fadeEndTimes[i]) {
						spinningIcons[i].setAlpha(fadeOutAlphas[i] * (1.0F - (float) (currentPlayTime - fadeOutTimes[i]) / (float) (fadeEndTimes[i] - fadeOutTimes[i])));
					} else {
						spinningIcons[i].setAlpha(0.0F);
					}
				}
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Places every icon at its start position and angle and makes it visible as the
				// animation begins, since the update listener only sets these per frame.
				for(int i = 0; i < 3; i++) {
					spinningIcons[i].setVisibility(View.VISIBLE);
					spinningIcons[i].setTranslationY(startYs[i]);
					spinningIcons[i].setRotation(rotationStarts[i]);
				}
			}
		});
		valueAnimator.setDuration(totalDuration);
		// The 700 ms delay holds the icons back until after the entrance scale-ins have finished.
		valueAnimator.setStartDelay(700L);
		valueAnimator.start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		openPage(cardStyle);
	}

	@Override
	protected void onLayoutComplete() {
		super.onLayoutComplete();
		int[] location = new int[2];
		sourceLabel.getLocationInWindow(location);
		int sourceCenterY = location[1] + sourceLabel.getHeight() / 2;
		targetLabel.getLocationInWindow(location);
		int targetCenterY = location[1] + targetLabel.getHeight() / 2;
		ValueAnimator animator;
		// Uses the same flag as startEntranceAnimation, so the element that was animated in is the
		// one moved to the target label.
		if (showFahrenheit) {
			animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
			animator.setDuration(360L).setInterpolator(this.interpolator);
			// Moves the card by the gap between the two label centers (the card is centered where the
			// source label is).
			float offset = (float) (targetCenterY - sourceCenterY);
			animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
				float value = (Float) animation.getAnimatedValue();
				temperatureCard.setTranslationY(offset * value);
			});
			animator.start();
			// Recolors the temperature text and its unit to s3 once the card has been moved.
			temperatureText.setTextColor(this.getContext().getResources().getColor(R.color.s3));
			temperatureUnitText.setTextColor(this.getContext().getResources().getColor(R.color.s3));
			sourceLabel.setVisibility(View.GONE);
		} else {
			animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
			animator.setDuration(360L).setInterpolator(this.interpolator);
			float offset = (float) (targetCenterY - sourceCenterY);
			animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (animation) -> {
				float value = (Float) animation.getAnimatedValue();
				sourceLabel.setTranslationY(offset * value);
			});
			animator.start();
			sourceLabel.setTextColor(this.getContext().getResources().getColor(R.color.s3));
			temperatureCard.setVisibility(View.GONE);
		}

		// Hides the button but keeps its layout space, so the measured label positions still hold.
		bottomButton.setVisibility(View.INVISIBLE);
		// Restores the activity view's background to gt, replacing the s3 tint set in
		// onViewInflated.
		ViewFinder.findInActivity((ResultPageActivity) this.getContext(), R.id.hz).setBackgroundColor(this.getContext().getResources().getColor(R.color.gt));
		this.interpolator();
		this.startCardViewPulse();
	}

	private void startCardViewPulse() {
		// The animator is built and started only for the CARD_VIEW style; other styles skip it.
		if (this.cardStyle == CardStyle.CARD_VIEW) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
			valueAnimator.setDuration(1760L);
			valueAnimator.setInterpolator(this.interpolator);
			valueAnimator.setStartDelay(0L);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
				}
			});
			valueAnimator.start();
		}
	}

	/**
	 * Tables indexed by icon, with times in milliseconds of the animator's play time. For icons 0
	 * and 1 the fade-in and fade-out times are equal, so their hold step is skipped.
	 */
	private static final long[] fadeInTimes = new long[]{280L, 320L, 360L};
	private static final long[] fadeOutTimes = new long[]{280L, 320L, 480L};
	private static final long[] fadeEndTimes = new long[]{960L, 1120L, 1280L};
	/**
	 * The two alpha tables hold the same values, so the middle step keeps each icon at a constant
	 * alpha instead of changing it.
	 */
	private static final float[] fadeInAlphas = new float[]{0.3F, 0.5F, 0.7F};
	private static final float[] fadeOutAlphas = new float[]{0.3F, 0.5F, 0.7F};
	/**
	 * At progress 1 the icons sit at 40 + 85 = 125, 20 + 64 = 84 and 0 + 45 = 45 degrees.
	 */
	private static final float[] rotationStarts = new float[]{40.0F, 20.0F, 0.0F};
	private static final float[] rotationSpans = new float[]{85.0F, 64.0F, 45.0F};
}
