package com.amazon.device.ads;

/**
 * Stand-in for the Amazon ad SDK's listener base (an ad service, not rebuilt here).
 */
public class DefaultAdListener {

	/**
	 * Fewer callbacks than Amazon's DefaultAdListener, which also has onAdExpanded and
	 * onAdCollapsed.
	 */
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	}

	public void onAdFailedToLoad(Ad ad, AdError error) {
	}

	public void onAdDismissed(Ad ad) {
	}
}
