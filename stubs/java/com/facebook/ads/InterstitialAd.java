package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial (an ad service, not rebuilt
 * here): a load always fills and a show reports the ad displayed, then dismissed, each later on
 * the main thread.
 */
public final class InterstitialAd implements Ad {

	private InterstitialAdListener listener;

	/**
	 * This stub ignores context and placementId; the real SDK requests ads for that placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInterstitialDisplayed(InterstitialAd.this);
				listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}
}
