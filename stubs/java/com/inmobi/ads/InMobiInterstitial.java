package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the InMobi SDK's interstitial (an ad service, not rebuilt here): a load always
 * fills and a show reports the ad displayed, then dismissed, each later on the main thread.
 */
public final class InMobiInterstitial {

	public interface InterstitialAdListener {
		void onUserLeftApplication(InMobiInterstitial ad);
		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
		void onAdLoadSucceeded(InMobiInterstitial ad);
		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> status);
		void onAdDisplayed(InMobiInterstitial ad);
		void onAdDismissed(InMobiInterstitial ad);
	}

	private final InterstitialAdListener listener;
	private boolean ready;

	/**
	 * This stub ignores context and placementId; the real SDK loads ads for that placement.
	 */
	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				listener.onAdLoadSucceeded(InMobiInterstitial.this);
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
				listener.onAdDisplayed(InMobiInterstitial.this);
				listener.onAdDismissed(InMobiInterstitial.this);
			}
		});
	}
}
