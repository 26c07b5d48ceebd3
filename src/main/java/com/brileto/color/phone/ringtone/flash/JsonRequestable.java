package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

/**
 * A request that is represented as JSON.
 */
public interface JsonRequestable {

	/**
	 * Accessor which returns the JSON for a request.
	 * 
	 * @return The representative JSONObject for the request.
	 */
	JSONObject getRequest();

}
