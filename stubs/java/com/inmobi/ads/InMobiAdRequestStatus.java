package com.inmobi.ads;

/**
 * Stand-in for the InMobi SDK's load failure status (an ad service, not rebuilt here).
 */
public final class InMobiAdRequestStatus {

	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
