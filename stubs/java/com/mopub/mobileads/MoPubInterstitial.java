package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MoPub SDK's interstitial (an ad service, not rebuilt here): a load always fills
 * and a show reports the ad shown, then dismissed, each later on the main thread.
 */
public final class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener listener;
	private boolean ready;

	/**
	 * This stub ignores activity and adUnitId; real MoPub requests ads for that ad unit.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInterstitialShown(MoPubInterstitial.this);
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}
}
