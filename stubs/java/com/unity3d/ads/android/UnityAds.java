package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): a fetch always fills and a
 * show reports the ad shown, then hidden, each later on the main thread.
 */
public final class UnityAds {

	public interface Listener {
		void onFetchCompleted();
		void onFetchFailed(String reason);
		void onShow();
		void onHide();
	}

	private static Listener listener;
	private static boolean fetched;

	public static void init(Activity activity, String gameId, Listener unityAdsListener) {
		listener = unityAdsListener;
	}

	/**
	 * Empty here; in the real SDK, test mode serves test ads instead of live ones.
	 */
	public static void setTestMode(boolean testMode) {
	}

	public static void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				fetched = true;
				listener.onFetchCompleted();
			}
		});
	}

	public static boolean canShow() {
		return fetched;
	}

	public static void show() {
		fetched = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onShow();
				listener.onHide();
			}
		});
	}
}
