package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK's interstitial entry point (an ad service, not rebuilt here): an
 * ad is ready once the SDK has been made, and a show plays the latest dialog's ad.
 */
public final class AppLovinInterstitialAd {

	private static AppLovinInterstitialAdDialog latest;

	public static boolean isAdReadyToDisplay(Context context) {
		return AppLovinSdk.isStarted();
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		latest = new AppLovinInterstitialAdDialog();
		return latest;
	}

	public static void show(Activity activity) {
		if (latest != null && latest.displayListener != null) {
			latest.show();
		}
	}
}
