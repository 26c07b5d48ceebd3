/*
 * Error event named "onError"; the no-argument constructor leaves the message null, and getMessage
 * then returns null.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdErrorEvent2 extends AdEventBase {

	private String message;

	public AdErrorEvent2(final String errorMsg) {
		super("onError");
		message = errorMsg;
	}

	public AdErrorEvent2() {
		super("onError");
	}

	public String getMessage() {
		return message;
	}

}
