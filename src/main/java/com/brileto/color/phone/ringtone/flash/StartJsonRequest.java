/*
 * Builds the "start" request with format, orientation and rotation false, and adds a filter of
 * excluded banner ids only when some are given.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartJsonRequest extends BaseJsonRequest {

	public StartJsonRequest(final String format, final String[] excludedIds, final int orientation)
			throws JSONException {
		super("start");

		data.put("format", format);
		data.put("orientation", orientation);
		data.put("rotation", false);

		// A null or empty array leaves the filter key out entirely.
		if (excludedIds != null && excludedIds.length > 0) {
			final JSONArray jsonArray;
			// From KitKat on, JSONArray takes the array directly; older versions get the ids put
			// one by one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				jsonArray = new JSONArray(excludedIds);
			} else {
				jsonArray = new JSONArray();
				for (final String excludedId : excludedIds) {
					jsonArray.put(excludedId);
				}
			}

			final JSONObject filterObject = new JSONObject();
			filterObject.put("excludeBanners", jsonArray);
			data.put("filter", filterObject);
		}

	}
}
