package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's AppLovinAdClickListener (an ad service, not rebuilt here).
 */
public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
