package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Vungle SDK's publisher entry point (an ad service, not rebuilt here): a load
 * always fills and a play reports the ad started, then ended, each later on the main thread.
 */
public final class VunglePub {

	public interface EventListener {
		void onAdLoaded();
		void onAdFailed(String reason);
		void onAdStart();
		void onAdEnd();
	}

	private static final VunglePub instance = new VunglePub();
	private EventListener listener;
	private boolean playable;

	public static VunglePub getInstance() {
		return instance;
	}

	/**
	 * Empty here; the real init starts the Vungle SDK for this app ID.
	 */
	public void init(Context context, String appId) {
	}

	public void setEventListener(EventListener eventListener) {
		listener = eventListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				playable = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		playable = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdStart();
				listener.onAdEnd();
			}
		});
	}
}
