/*
 * Stores an integer state per placement in the "FeastAdState" preference file, keyed by that name
 * plus the placement id. Placement 7, for example, uses "FeastAdState7", and unset placements read
 * as 0.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class FeastAdStateStore {

	public static void setFeastAdState(Context context, int placementId, int state){
		PrefsUtils.putIntToFile(context, "FeastAdState", buildAdStateKey(placementId), state);
	}

	public static int getFeastAdState(Context context, int placementId){
		return PrefsUtils.getIntFromFile(context, "FeastAdState", buildAdStateKey(placementId), 0);
	}

	private static String buildAdStateKey(int placementId){
		return "FeastAdState" + placementId;
	}
}
