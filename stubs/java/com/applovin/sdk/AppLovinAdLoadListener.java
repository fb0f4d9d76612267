package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's AppLovinAdLoadListener (an ad service, not rebuilt here).
 */
public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);
	void failedToReceiveAd(int errorCode);
}
