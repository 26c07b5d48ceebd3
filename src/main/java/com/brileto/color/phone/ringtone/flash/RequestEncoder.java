/*
 * Maps an ApiRequest to a JSONObject.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONObject;

public interface RequestEncoder {
  JSONObject encode(ApiRequest request);
}
