package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Smaato SDK's interstitial (an ad service, not rebuilt here): a load always
 * fills and a show reports the ad shown, then closed, each later on the main thread.
 */
public final class Interstitial {

	public interface InterstitialListener {
		void onReadyToShow();
		void onFailedToLoad(String reason);
		void onWillShow();
		void onWillClose();
	}

	private InterstitialListener listener;
	private boolean ready;

	public Interstitial(Context context) {
	}

	public void setAdSpace(String adSpaceId) {
	}

	public void setListener(InterstitialListener interstitialListener) {
		listener = interstitialListener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				listener.onReadyToShow();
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
				listener.onWillShow();
				listener.onWillClose();
			}
		});
	}
}
