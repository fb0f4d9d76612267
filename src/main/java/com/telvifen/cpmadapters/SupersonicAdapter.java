/*
 * Connects the Supersonic SDK to the CPM callback. The constructor initialises SSAFactory with
 * this object as its listener and records itself as the static instance. loadInterstitialAd stores
 * the callback and network code, then loads a placement, and showAd shows it. Every SDK event is
 * forwarded to the last stored callback and ignores the placement it names, so a later load takes
 * over the events of an earlier one.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.supersonicads.sdk.SSAFactory;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;

/**
 * Bridges Supersonic placement events to an MLCPMNetworkCallback. The placement is chosen by ad
 * type on both load and show.
 */
public class SupersonicAdapter implements SSAFactory.Listener {
    private String code;

    private MLCPMNetworkCallback cpmAdListener;

    /**
     * Only test mode picks the app key, and isCoppaCompliant is unused.
     */
    public SupersonicAdapter(Activity activity, boolean isCoppaCompliant, boolean isTestMode) {
        // Set before init, so getInstance returns this adapter; a later construction replaces it.
        instance = this;

        if (isTestMode) {
            SSAFactory.init(activity, "YOUR_SUPERSONIC_TEST_APP_KEY", this);
        } else {
            SSAFactory.init(activity, "YOUR_SUPERSONIC_APP_KEY", this);
        }
    }

    public void loadInterstitialAd(MLAdType adType, boolean isCoppaCompliant, boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code) {
        this.code = code;
        // Stored before the load call, so the load's events find the callback and code in place.
        cpmAdListener = adListener;
        SSAFactory.load(getPlacement(adType));
    }

    /**
     * Does nothing if the placement for this ad type has not loaded.
     */
    public void showAd(MLAdType adType) {
        if (SSAFactory.isReady(getPlacement(adType))) {
            SSAFactory.show(getPlacement(adType));
        }
    }

    /**
     * Anything other than AD_INTERSTITIAL gets the rewarded placement, and load and show call this
     * with the same type, so they match.
     */
    private static String getPlacement(MLAdType adType) {
        if (adType == MLAdType.AD_INTERSTITIAL) {
            return "YOUR_SUPERSONIC_INTERSTITIAL_PLACEMENT";
        } else {
            return "YOUR_SUPERSONIC_REWARDED_PLACEMENT";
        }
    }

    private static SupersonicAdapter instance;

    public static SupersonicAdapter getInstance() {
        return instance;
    }

    @Override
    public void onAdLoaded(String placement) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdLoadFailed(String placement, String reason) {
        // Hands back the SDK's reason with the code stored by the latest load.
        cpmAdListener.cpmAdFailedWithError(reason, code);
    }

    @Override
    public void onAdOpened(String placement) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdClosed(String placement) {
        cpmAdListener.cpmAdDidHide();
    }
}
