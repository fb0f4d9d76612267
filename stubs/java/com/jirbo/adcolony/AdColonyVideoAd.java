package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdColony SDK's video ad (an ad service, not rebuilt here): ready once its zone
 * is configured; a show reports the ad started, then finished, later on the main thread.
 */
public final class AdColonyVideoAd extends AdColonyAd {

	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zoneId);
	}

	public void show() {
		// Without a listener this stub shows nothing; real AdColony still plays the video.
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onAdColonyAdStarted(AdColonyVideoAd.this);
					listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
				}
			});
		}
	}
}
