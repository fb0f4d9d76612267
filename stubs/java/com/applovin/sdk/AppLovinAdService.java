package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK's ad service (an ad service, not rebuilt here): the next ad is
 * always there and is handed to the load listener later on the main thread.
 */
public final class AppLovinAdService {

	/**
	 * Never calls failedToReceiveAd, unlike AppLovin, whose loads can fail.
	 */
	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.adReceived(new AppLovinAd());
			}
		});
	}
}
