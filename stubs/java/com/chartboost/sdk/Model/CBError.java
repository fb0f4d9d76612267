package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error kinds (an ad service, not rebuilt here).
 */
public final class CBError {

	/**
	 * Chartboost has many more error kinds.
	 */
	public enum CBImpressionError { NO_AD_FOUND, INTERNAL }
}
