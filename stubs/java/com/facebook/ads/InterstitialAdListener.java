package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial listener (an ad service, not
 * rebuilt here).
 */
public interface InterstitialAdListener {
	void onAdClicked(Ad ad);
	void onAdLoaded(Ad ad);
	void onError(Ad ad, AdError error);
	void onInterstitialDismissed(Ad ad);
	void onInterstitialDisplayed(Ad ad);
}
