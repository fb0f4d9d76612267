package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for the AppLovin SDK's interstitial dialog (an ad service, not rebuilt here): the
 * preloaded ad is handed to its load listener later on the main thread.
 */
public final class AppLovinInterstitialAdDialog {

	AppLovinAdDisplayListener displayListener;

	public void setAdLoadListener(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.adReceived(new AppLovinAd());
			}
		});
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
	}

	void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AppLovinAd ad = new AppLovinAd();
				displayListener.adDisplayed(ad);
				displayListener.adHidden(ad);
			}
		});
	}
}
