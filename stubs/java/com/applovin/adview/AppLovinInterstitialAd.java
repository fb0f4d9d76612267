package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK's interstitial entry point (an ad service, not rebuilt here): an
 * ad is ready once the SDK has been made, and create makes a new dialog.
 */
public final class AppLovinInterstitialAd {

	/**
	 * Ready once the SDK exists; AppLovin needs a loaded ad.
	 */
	public static boolean isAdReadyToDisplay(Context context) {
		return AppLovinSdk.isStarted();
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog();
	}
}
