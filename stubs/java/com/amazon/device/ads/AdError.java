package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ad SDK's load error (an ad service, not rebuilt here).
 */
public final class AdError {

	/**
	 * Holds only a message; Amazon's AdError also reports an error code.
	 */
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
