package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's ad listener (an ad service, not rebuilt here).
 */
public interface AdColonyAdListener {
	void onAdColonyAdAttemptFinished(AdColonyAd ad);
	void onAdColonyAdStarted(AdColonyAd ad);
}
