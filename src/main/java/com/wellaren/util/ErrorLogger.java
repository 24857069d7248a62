/*
 * Logs any exception at error level with its stack trace.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	private ErrorLogger() {
	}

	/** Logs the error to Logcat. */
	public static void log(Exception ex) {
		Log.e("ErrorLogger", String.valueOf(ex), ex);
	}
}
