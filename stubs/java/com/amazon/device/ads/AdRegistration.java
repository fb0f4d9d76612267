package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ad SDK's registration (an ad service, not rebuilt here): set-up calls
 * that AmazonAdapter makes, doing nothing.
 */
public final class AdRegistration {

	/**
	 * These calls do nothing here, unlike Amazon's SDK, which records the app key, test mode and
	 * logging.
	 */
	public static void setAppKey(String appKey) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void enableLogging(boolean enable) {
	}
}
