package com.vungle.log;

/**
 * Stand-in for the Vungle SDK's logger (an ad service, not rebuilt here): it logs nothing.
 */
public final class Logger {

	public static void setLoggingEnabled(boolean enabled) {
	}
}
