package com.supersonicads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Supersonic SDK (an ad service, not rebuilt here): a load always fills its
 * placement and a show reports the ad opened, then closed, each later on the main thread.
 */
public final class SSAFactory {

	public interface Listener {
		void onAdLoaded(String placement);
		void onAdLoadFailed(String placement, String reason);
		void onAdOpened(String placement);
		void onAdClosed(String placement);
	}

	private static final Set<String> loaded = new HashSet<String>();
	private static Listener listener;

	public static void init(Activity activity, String appKey, Listener supersonicListener) {
		listener = supersonicListener;
	}

	public static void load(final String placement) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded.add(placement);
				listener.onAdLoaded(placement);
			}
		});
	}

	public static boolean isReady(String placement) {
		return loaded.contains(placement);
	}

	public static void show(final String placement) {
		loaded.remove(placement);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdOpened(placement);
				listener.onAdClosed(placement);
			}
		});
	}
}
