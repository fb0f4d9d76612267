package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's settings (an ad service, not rebuilt here): it keeps nothing.
 */
public final class AppLovinSdkSettings {

	/**
	 * Settings are not kept, unlike AppLovin.
	 */
	public void setAutoPreloadSizes(String sizes) {
	}

	public void setAutoPreloadTypes(String types) {
	}
}
