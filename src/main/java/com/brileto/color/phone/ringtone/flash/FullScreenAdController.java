/*
 * Shows a full-screen interstitial ad over a container view while a loading view covers it. start
 * adds the loading view and begins polling the ad registry after 500 ms, then every 300 ms until
 * an ad is available. A second task removes the loading view and cancels polling once the settings
 * timeout passes. Ads are shown only after setEnabled(true), and destroy releases the current ad.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.ViewGroup;

import com.eltaria.assistant.ui.AdLoadingView;

import java.util.List;

public class FullScreenAdController {
	private AdLoadingView loadingView;
	private final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
			.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private ViewGroup container;
	private AbstractInterstitialAd currentAd;
	private boolean enabled;
	private CallIdleAlertView2.Statistics statistics;
	/**
	 * Needs an initialised CallAssistantManager; statistics are taken from its config once, here.
	 */
	public FullScreenAdController(ViewGroup container) {
		this.container = container;
		statistics = CallAssistantManager.getInstance().getConfig().getStatistics();
	}

	public void addLoadingView() {
		// Keeps at most one loading view in the container.
		if (loadingView == null) {
			loadingView = new AdLoadingView(container.getContext());
			container.addView(loadingView, layoutParams);
		}
	}

	public void removeLoadingView() {
		if (loadingView != null) {
			container.removeView(loadingView);
			loadingView = null;
		}
	}

	public void start() {
		addLoadingView();

		long delayMillis = CallAssistantManager.getInstance().getConfig().getAlertSettings().getTimeoutMillis();

		// Dismiss loading after delay millis.
		BackgroundExecutor.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeLoadingView();
				// Cancelling the poll here means the timeout ends the attempt even if no ad ever
				// arrived.
				BackgroundExecutor.cancel(loadRunnable);
			}
		}, delayMillis);

		// Start loading ads.
		BackgroundExecutor.postDelayed(loadRunnable, 500);
	}

	public void destroy() {
		if (currentAd != null) {
			currentAd.release();
		}
	}

	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			String placement = CallAssistantManager.getInstance().getConfig()
					.getAlertSettings().getPlacement();
			List<AbstractInterstitialAd> ads = AdManagerRegistry.getInstance().getAds(placement, 1);
			// showAds runs before the loading view is removed; when disabled the ad is skipped,
			// but loading still ends.
			if (ads != null && !ads.isEmpty()) {
				showAds(ads);
				removeLoadingView();
				BackgroundExecutor.cancel(loadRunnable);
			} else {
				// Retries in 300 ms while the registry returns null or an empty list.
				BackgroundExecutor.postDelayed(loadRunnable, 300);
			}
		}
	};

	private void showAds(List<AbstractInterstitialAd> ads) {
		// Nothing is shown or counted while disabled.
		if (!enabled) {
			return;
		}

		if (ads.size() == 0) {
			statistics.recordFullScreenRequest(true, false);
		} else {
			// A previous ad is released before being replaced.
			if (currentAd != null) {
				currentAd.release();
			}
			currentAd = ads.get(0);
			currentAd.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
				@Override
				public void onShown() {

				}

				@Override
				public void onClicked() {

				}

				@Override
				public void onClosed() {
					currentAd.release();
					// Record ad last show time.
					Preferences2.getInstance().putLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", System.currentTimeMillis());
				}

				@Override
				public void onError(AdError2 error) {

				}
			});

			// For a finishing or destroyed activity, the ad is neither shown nor counted, but it
			// stays in currentAd for destroy to release.
			if (container.getContext() instanceof Activity && ActivityChecker
					.isDestroyedOrFinishing((Activity) container.getContext())) {
				return;
			}
			currentAd.showAd(null, null);
			// The daily count and statistics change only after showAd is called.
			Preferences2.getInstance().increment("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY");
			statistics.recordAdState(true);
			statistics.recordFullScreenRequest(true, true);
		}
	}

	/**
	 * Must be true when an ad arrives, because showAds checks it at that moment.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
