package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Amazon ad SDK's interstitial (an ad service, not rebuilt here): a load always
 * fills and a show reports the ad dismissed, each later on the main thread.
 */
public final class InterstitialAd implements Ad {

	private DefaultAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context) {
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads never fail and shows dismiss at once; in Amazon's SDK a load can fail and the user
	 * closes the ad.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				listener.onAdLoaded(InterstitialAd.this, new AdProperties());
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdDismissed(InterstitialAd.this);
			}
		});
	}
}
