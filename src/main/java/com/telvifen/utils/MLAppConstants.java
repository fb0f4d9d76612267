package com.telvifen.utils;

/**
 * Values the app hands to the SDK at start-up.
 */
public final class MLAppConstants {

	/**
	 * Set by initSDKWithAppKey and sent as app_id when the SDK initialises.
	 */
	public static String APP_KEY = "";
}
