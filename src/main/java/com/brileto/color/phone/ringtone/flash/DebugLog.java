package com.brileto.color.phone.ringtone.flash;

import android.util.Log;

/**
 * A helper class for wrapping logging operations.
 */
public final class DebugLog {

	/**
	 * Controls whether debug and error messages are logged.
	 */
	public static boolean debugEnabled = false;

	/**
	 * Logs a debug message.
	 *
	 * @param message
	 *            debug message
	 */
	public static void logDebug(final String message) {
		if (debugEnabled) {
			// A null message is logged as the text "null", since Log rejects null.
			Log.d("[myTarget]", message != null ? message : "null");
		}
	}

	/**
	 * Logs an informative message.
	 *
	 * @param message
	 *            information message
	 */
	public static void logInfo(final String message) {
		// Info messages are always logged; debugEnabled gates only the debug and error output.
		Log.i("[myTarget]", message != null ? message : "null");
	}

	/**
	 * Logs an error message.
	 *
	 * @param message
	 *            error message
	 */
	public static void logError(final String message) {
		if (debugEnabled) {
			Log.e("[myTarget]", message != null ? message : "null");
		}
	}
}
