package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt here): once started it calls
 * didInitialize on its delegate; a cache always fills and a show of a cached location reports the
 * ad displayed, then closed and dismissed, each later on the main thread.
 */
public final class Chartboost {

	private static ChartboostDelegate delegate;
	private static final java.util.Set<String> cached = new java.util.HashSet<String>();

	/**
	 * Initialises without checking the app id or signature; the lifecycle and auto-cache calls do
	 * nothing.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (delegate != null) {
					delegate.didInitialize();
				}
			}
		});
	}

	public static void setImpressionsUseActivities(boolean use) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setAutoCacheAds(boolean autoCache) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cached.add("interstitial " + location);
				delegate.didCacheInterstitial(location);
			}
		});
	}

	public static void cacheRewardedVideo(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cached.add("rewarded " + location);
				delegate.didCacheRewardedVideo(location);
			}
		});
	}

	/**
	 * Display, close and dismiss are reported together with nothing shown, and caches never fail,
	 * unlike Chartboost.
	 */
	public static void showInterstitial(final String location) {
		if (!cached.remove("interstitial " + location)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.didDisplayInterstitial(location);
				delegate.didCloseInterstitial(location);
				delegate.didDismissInterstitial(location);
			}
		});
	}

	public static void showRewardedVideo(final String location) {
		if (!cached.remove("rewarded " + location)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.didDisplayRewardedVideo(location);
				delegate.didCloseRewardedVideo(location);
				delegate.didDismissRewardedVideo(location);
			}
		});
	}
}
