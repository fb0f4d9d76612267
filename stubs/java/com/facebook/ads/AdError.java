package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's error (an ad service, not rebuilt here).
 */
public final class AdError {

	/**
	 * Only a message; Facebook's AdError also has an error code.
	 */
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
