/*
 * Creates one Facebook interstitial for a test or live placement in the constructor, registers
 * itself as its listener, and reuses that ad for every load and show. Each load stores the
 * callback and code that later listener events report to, so events reach the latest caller.
 * Clicks are received but not forwarded.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvifen.interfaces.MLCPMNetworkCallback;

public class FacebookAdapter implements InterstitialAdListener {
	private Context mContext;
	private String code;
	
    private MLCPMNetworkCallback cpmAdListener;
    private InterstitialAd interstitialAd;

 	public FacebookAdapter(Context context,
			boolean isCoppaCompliant,
 			boolean isTestMode){

		this.mContext = context;
		instance = this;

		if (isTestMode) {
            interstitialAd = new InterstitialAd(mContext, "YOUR_FACEBOOK_TEST_PLACEMENT_ID");
		} else {
            interstitialAd = new InterstitialAd(mContext, "YOUR_FACEBOOK_PLACEMENT_ID");
		}

		// The listener is registered once here and loads do not register it again, so this adapter
		// is the ad's listener for its whole lifetime.
		interstitialAd.setAdListener(this);

	}

	public void loadInterstitialAd(boolean isCoppaCompliant,  boolean isTestMode,
			MLCPMNetworkCallback adListener,
			String code){
		this.code = code;
		cpmAdListener = adListener;
		interstitialAd.loadAd();

	}

	/**
	 * show is called with no readiness check, unlike the AmazonAdapter and InMobiAdapter versions.
	 */
	public void showAd(){
		interstitialAd.show();
	}

	private static FacebookAdapter instance;

 	public static FacebookAdapter getInstance() {
		return instance;
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		cpmAdListener.cpmAdAvailable();
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// The SDK's error message text is forwarded together with the code stored by the latest
		// load.
		cpmAdListener.cpmAdFailedWithError(error.getErrorMessage(), code);
	}


	@Override
	public void onInterstitialDismissed(Ad ad) {
		cpmAdListener.cpmAdDidHide();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		cpmAdListener.cpmAdDidShow();
	}

}
