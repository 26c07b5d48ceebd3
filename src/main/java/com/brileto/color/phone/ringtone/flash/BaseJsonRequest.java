/*
 * Builds a JSON request {"method": ..., "data": {...}} whose data subclasses fill after this
 * constructor returns.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonRequest implements JsonRequestable {

	private final JSONObject request;

	private final String method;
	JSONObject data;

	public BaseJsonRequest(final String method) throws JSONException {
		data = new JSONObject();

		request = new JSONObject();

		this.method = method;
		request.put("method", method);
		// data is stored by reference, so later puts into it appear in the request.
		request.put("data", data);

	}

	@Override
	public JSONObject getRequest() {
		return request;
	}
}
