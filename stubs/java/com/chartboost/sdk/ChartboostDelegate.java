package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the Chartboost SDK's delegate base (an ad service, not rebuilt here): every event
 * does nothing unless overridden.
 */
public abstract class ChartboostDelegate {

	/**
	 * Fewer events than Chartboost's delegate, which also has click and shouldDisplay callbacks.
	 */
	public void didInitialize() {
	}

	public void didCacheInterstitial(String location) {
	}

	public void didCacheRewardedVideo(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didDismissRewardedVideo(String location) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didDisplayRewardedVideo(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	}
}
