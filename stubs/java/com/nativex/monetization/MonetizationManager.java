package com.nativex.monetization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the NativeX monetization SDK (an ad service, not rebuilt here): a fetch always
 * fills its placement and a show reports the ad displayed, then dismissed, each later on the
 * main thread.
 */
public final class MonetizationManager {

	public interface AdEventListener {
		void onAdFetched(String placement);
		void onAdFetchFailed(String placement, String reason);
		void onAdDisplayed(String placement);
		void onAdDismissed(String placement);
	}

	private static final Set<String> fetched = new HashSet<String>();
	private static AdEventListener listener;

	public static void createSession(Context context, String appId, AdEventListener adEventListener) {
		listener = adEventListener;
	}

	public static void fetchAd(final String placement) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				fetched.add(placement);
				listener.onAdFetched(placement);
			}
		});
	}

	public static boolean isAdReady(String placement) {
		return fetched.contains(placement);
	}

	public static void showAd(final String placement) {
		fetched.remove(placement);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdDisplayed(placement);
				listener.onAdDismissed(placement);
			}
		});
	}
}
