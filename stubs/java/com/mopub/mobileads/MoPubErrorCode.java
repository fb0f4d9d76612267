package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's error codes (an ad service, not rebuilt here).
 */
public enum MoPubErrorCode {
	/**
	 * Real MoPub defines many more codes than NO_FILL.
	 */
	NO_FILL
}
