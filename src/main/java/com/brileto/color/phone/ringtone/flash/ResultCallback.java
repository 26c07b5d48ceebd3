/*
 * Callback with two signals: a result carrying an error code and message, and a separate done
 * signal.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ResultCallback
{
	void onResult(int errorCode, String errorMessage);
	void onDone();
}
