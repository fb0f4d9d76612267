package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi ad network's SDK entry point (an ad service, not rebuilt here): set-up
 * calls that InMobiAdapter makes, doing nothing.
 */
public final class InMobiSdk {

	public enum LogLevel { NONE, ERROR, DEBUG }

	/**
	 * Empty here; the real init initializes the SDK for this account ID.
	 */
	public static void init(Context context, String accountId) {
	}

	public static void setLogLevel(LogLevel level) {
	}
}
