/*
 * Tracks interstitial timing in static state and Preferences2. A cooldown check compares the
 * current time with the last recorded show, and markInterstitialShown records that show.
 * trackGreetingShown logs the hour and the bucketed gap since the previous greeting to Analytics.
 * It also counts calls until resetScreenOnCount clears the count, and reportScreenOnCount logs it.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Calendar;

public class InterstitialTracker {
	private static int screenOnCount;

	private static int getCooldownMinutes(){
		return 10;
	}

	public static boolean shouldShowInterstitial() {
		final int interstitialAdShowCooldown = getCooldownMinutes();

		if(interstitialAdShowCooldown == 0){
			return true;
		}

		long mLastShowTime = Preferences2.get(AppContextHolder.context).getLong("PREFS_INTERSTITIAL_POPUP_SHOW", -1L);
		// With the 10-minute cooldown the gap must exceed 600000 ms. A missing time reads as -1,
		// so the first check passes.
		return System.currentTimeMillis() - mLastShowTime > interstitialAdShowCooldown * 60000L;
	}

	public static void markInterstitialShown() {
		Preferences2.get(AppContextHolder.context).putLong("PREFS_INTERSTITIAL_POPUP_SHOW", System.currentTimeMillis());
	}

	public static void trackGreetingShown(){
		long now = System.currentTimeMillis();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);

		int hour = cal.get(Calendar.HOUR_OF_DAY);

		String timeOfDay;
		// Hours 6 to 11 map to morning and 12 to 17 to afternoon. Every other hour, 18 through 5,
		// maps to night.
		if(hour >= 6 && hour <= 11){
			timeOfDay = "morning";
		} else if(hour >= 12 && hour <= 17){
			timeOfDay = "afternoon";
		} else {
			timeOfDay = "night";
		}

		Analytics.logEvent(
				"InterstitialAd_Show_Hour", true, timeOfDay, ""+hour
		);

		// check interval between last showing and current showing
		long mWeatherGreetingLastShowingTime = Preferences2.get(AppContextHolder.context).getLong("PREFS_INTERSTITIAL_WEEL_GREETING_SHOW", 0L);
		// A stored 0 means there was no earlier greeting, so the first call logs no interval.
		if(mWeatherGreetingLastShowingTime != 0){
			long intervalInMinutes = (now - mWeatherGreetingLastShowingTime) / (60 * 1000);
			IntervalBuckets buckets = new IntervalBuckets(1, 5, 10, 20, 30, 60, 120);
			Analytics.logEvent(
					"InterstitialAd_Show_Interval", "minutes", buckets.bucketFor((int) intervalInMinutes)
			);
		}


		Preferences2.get(AppContextHolder.context).putLong("PREFS_INTERSTITIAL_WEEL_GREETING_SHOW", now);
		screenOnCount++;
	}

	public static void resetScreenOnCount(){
		screenOnCount = 0;
	}

	public static void reportScreenOnCount(){
		Analytics.logEvent(
				"InterstitialAd_Show_ScreenOn", "time", ""+screenOnCount
		);
	}

}
