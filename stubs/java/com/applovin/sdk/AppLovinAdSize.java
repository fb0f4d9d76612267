package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad sizes (an ad service, not rebuilt here).
 */
public final class AppLovinAdSize {

	/**
	 * Only INTERSTITIAL; AppLovin has more sizes.
	 */
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
