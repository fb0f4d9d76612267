package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): once an instance has been made,
 * an ad counts as preloaded.
 */
public final class AppLovinSdk {

	private static AppLovinSdk instance;
	private final AppLovinAdService adService = new AppLovinAdService();

	/**
	 * Ignores the key, settings and context, keeping one instance for all.
	 */
	public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public AppLovinAdService getAdService() {
		return adService;
	}

	public static boolean isStarted() {
		return instance != null;
	}
}
