/*
 * Ad event that carries only the event name passed in.
 */
package com.brileto.color.phone.ringtone.flash;

public class SimpleAdEvent extends AdEventBase {

	public SimpleAdEvent(final String eventName) {
		super(eventName);
	}
}
