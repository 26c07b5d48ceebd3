/*
 * Builds the "init" request, putting the given banners JSON and the fixed version 20 into its
 * data.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONException;
import org.json.JSONObject;

public class InitJsonRequest extends BaseJsonRequest {

	public InitJsonRequest(final JSONObject bannersJSON) throws JSONException {
		super("init");
		data.put("bannersJSON", bannersJSON);
		data.put("version", 20);
	}

}
