package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for the AppLovin SDK's interstitial dialog (an ad service, not rebuilt here): showing an
 * ad reports it displayed, then hidden, to the dialog's display listener later on the main thread.
 */
public final class AppLovinInterstitialAdDialog {

	private AppLovinAdDisplayListener displayListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
	}

	/**
	 * Displayed and hidden are reported together, and the click and playback listeners are
	 * ignored, unlike AppLovin, which actually shows the ad.
	 */
	public void showAndRender(final AppLovinAd ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (displayListener != null) {
					displayListener.adDisplayed(ad);
					displayListener.adHidden(ad);
				}
			}
		});
	}
}
