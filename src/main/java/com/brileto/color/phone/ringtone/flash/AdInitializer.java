/*
 * Activates the app's ad placements for three entry flavors (main, customize and emoji) and wires
 * an ad-event listener that feeds logging and analytics. Each public init method wraps its worker
 * in a performance trace, sends any exception to SafeMode so the caller carries on, and ends the
 * trace in finally. Each worker applies the same consent check, then initAdEvents, then activates
 * its placements on the ad managers, then sets up the float window. The main flavor also keeps the
 * charging-report placement in step with charging state and a preference, through an observer that
 * reruns refreshExpressAd.
 */
package com.brileto.color.phone.ringtone.flash;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.calbefen.notification.NotificationMessageAlertActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdInitializer {

	public static void initMain(LauncherApplication application) {
		PerfTrace.begin("AdInitializer Main");
		try {
			initMainAds(application);
			// The config-changed event is posted only when initMainAds returns without throwing,
			// because the post sits inside the try.
			EventBus.post("hs.commons.config.CONFIG_CHANGED");
		} catch (Exception e) {
			SafeMode.handleException(e);
		} finally {
			PerfTrace.end();
		}
	}

	public static void initCustomize(LauncherApplication application) {
		PerfTrace.begin("AdInitializer Customize");
		try {
			initCustomizeAds(application);
		} catch (Exception e) {
			SafeMode.handleException(e);
		} finally {
			PerfTrace.end();
		}
	}

	public static void initEmoji(LauncherApplication application) {
		PerfTrace.begin("AdInitializer Emoji");
		try {
			initEmojiAds(application);
		} catch (Exception e) {
			SafeMode.handleException(e);
		} finally {
			PerfTrace.end();
		}

	}

	static void initMainAds(LauncherApplication application) {
		// When consent is required but not accepted, setGdprState(4, 2) is applied before the ads
		// manager is initialized. The customize and emoji workers open with the same check.
		if (ConsentManager.isConsentRequired() && ConsentManager.getConsentState() != ConsentManager.ConsentState.ACCEPTED) {
			AcbAdsManager.getInstance().setGdprState(4, 2);
		}
		// This comes before any startNativeStandby or activate call, so the ads manager is
		// initialized and its listener is set before placements go live.
		initAdEvents(application);

		AcbAdsManager.getInstance().startNativeStandby();
		InterstitialAdManager.getInstance().init(application);

		logActiveNativeAd(AdPlacements.NATIVE_MAIN);
		AdManager2.getInstance().activate(AdPlacements.NATIVE_MAIN);

		logActiveExpressAd("SixInOne");
		AdManager.getInstance().activate("SixInOne");

		logActiveExpressAd(AdPlacements.SIX_IN_ONE);
		AdManager.getInstance().activate(AdPlacements.SIX_IN_ONE);
		
		logActiveInterstitialAd("Game");
		AdManagerRegistry.getInstance().activate("Game");

		logActiveRewardAd(AdPlacements.CASH);
		AdManager3.getInstance().activate(AdPlacements.CASH);
		logActiveInterstitialAd("Cash");
		AdManagerRegistry.getInstance().activate("Cash");
		
		// These extra activations happen only when both the screen-switch flag and the region
		// check pass. Otherwise only the placements above are active.
		if (ScreenSwitchAnalytics.isScreenSwitchOn() && AdRegionCheck.isAllowed()) {
			
			AdManager.getInstance().activate("SixInOne");
			AdManager2.getInstance().activate(AdPlacements.SIX_IN_ONE_SCREEN);
		}
		// The Handler is built on the calling thread, so that thread needs a Looper and onChange
		// runs on it. Any change to the charging-report preference re-evaluates that placement.
		PreferencesProvider.registerObserver(new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refreshExpressAd();
			}
		}, "pref_key_is_charging_report_enabled");

		initFloatWindow();
		checkExpressAd();
		initTriviaBig();
	}

	/**
	 * The application is taken from the global context holder rather than a parameter. The cast
	 * throws ClassCastException unless the application context is a LauncherApplication.
	 */
	public static void initFloatWindow() {
		((LauncherApplication) AppContextHolder.getContext().getApplicationContext()).getCallFlavorManager().setup();
	}


	/**
	 * The configured package placement is activated only when the display config is enabled or overridden.
	 * refreshExpressAd runs either way.
	 */
	public static void checkExpressAd() {
		NotificationMessageAlertActivity.DisplayConfig displayConfig = MessageAssistant.getInstance().getConfig().getDisplayConfig();
		String packageName = displayConfig.getPackage();
		if (displayConfig.isEnabled() || displayConfig.isOverride()) {
			logActiveExpressAd(packageName);
			AdManager.getInstance().activate(packageName);
		}
		refreshExpressAd();
	}
	
	public static void initTriviaBig() {
		if (TriviaSettings.isEnabled()) {
			logActiveInterstitialAd("TriviaBig");
			AdManagerRegistry.getInstance().activate("TriviaBig");
			logActiveNativeAd(AdPlacements.TRIVIA_BIG);
			AdManager2.getInstance().activate(AdPlacements.TRIVIA_BIG);
		}
	}

	public static void refreshExpressAd() {
		String placementId = AdPlacements.CHARGING_REPORT;
		// Both conditions must hold to activate. For example, charging with the report disabled
		// deactivates the placement, so each call brings the placement in line with the current
		// state.
		if (ChargingState.isCharging() && ChargingReportSettings.isChargingReportEnabled()) {
				logActiveExpressAd(placementId);
				AdManager.getInstance().activate(placementId);
		} else {
			logDeactiveExpressAd(placementId);
			AdManager.getInstance().deactivate(placementId);
		}
	}


	static void initCustomizeAds(LauncherApplication application) {
		if (ConsentManager.isConsentRequired() && ConsentManager.getConsentState() != ConsentManager.ConsentState.ACCEPTED) {
			AcbAdsManager.getInstance().setGdprState(4, 2);
		}
		initAdEvents(application);
		logActiveNativeAd(AdPlacements.CUSTOMIZE);
		AdManager2.getInstance().activate(AdPlacements.CUSTOMIZE);
		AdManagerRegistry.getInstance().activate(AdPlacements.EMOJI);
		initFloatWindow();
	}


	private static void initEmojiAds(LauncherApplication application) {
		if (ConsentManager.isConsentRequired() && ConsentManager.getConsentState() != ConsentManager.ConsentState.ACCEPTED) {
			AcbAdsManager.getInstance().setGdprState(4, 2);
		}
		initAdEvents(application);
		AdManagerRegistry.getInstance().activate(AdPlacements.EMOJI);
		AdManager2.getInstance().activate(AdPlacements.SIX_IN_ONE_SCREEN);
		AdManager.getInstance().activate(AdPlacements.SIX_IN_ONE);
		initFloatWindow();
	}

	static void initAdEvents(LauncherApplication application) {
		AcbAdsManager.getInstance().init(application);
		AcbAdsManager.getInstance().setListener(new AcbAdsManager.EventListener() {
			@Override
			public void onEvent(String s, Bundle bundle) {
				Logger.debug("AcbAd-Events", s);
				// In debug mode, each non-null bundle value is stored through toString and the map
				// is tracked under the event name. Null values are skipped, so a bundle holding
				// only nulls tracks an empty map.
				if(AdLogger.isDebug()) {
					Set<String> keys = bundle.keySet();
					Map<String, String> map = new HashMap<>();
					Object val = null;
					for (String key : keys) {
						if((val = bundle.get(key)) != null)
							map.put(key, val.toString());
					}
					Analytics.trackEvent(s, map);
				}
			}
		});
	}

	public static void logActiveExpressAd(String adPlacement) {
		Logger.debug("LogAdPlacementStatus", "active express ad: " + adPlacement);
	}

	public static void logDeactiveExpressAd(String adPlacement) {
		Logger.debug("LogAdPlacementStatus", "deactive express ad: " + adPlacement);
	}

	/**
	 * The names are joined with a trailing space, so ("a", "b") logs "active native ad: a b ". A
	 * call with no arguments logs the prefix alone.
	 */
	public static void logActiveNativeAd(String... adPlacement) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adPlacement.length; i++) {
			sb.append(adPlacement[i]).append(" ");
		}
		Logger.debug("LogAdPlacementStatus", "active native ad: " + sb.toString());
	}

	public static void logActiveInterstitialAd(String adPlacement) {
		Logger.debug("LogAdPlacementStatus", "active Interstitial ad: " + adPlacement);
	}
	
	public static void logActiveRewardAd(String adPlacement) {
		Logger.debug("LogAdPlacementStatus", "active reward ad: " + adPlacement);
	}
}
