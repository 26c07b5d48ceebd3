/*
 * Request with only a method name and an empty data object.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONException;

public class MethodJsonRequest extends BaseJsonRequest {

	public MethodJsonRequest(String method) throws JSONException {
		super(method);
	}
}
