/*
 * Connects the NativeX SDK to the CPM callback. The constructor opens one session with this object
 * as its listener and records it as the static instance. loadInterstitialAd stores the callback
 * and network code, then fetches a placement, and showAd shows that placement. Every SDK event
 * goes to the last stored callback, whatever placement it names, so a second load redirects the
 * events of the first.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.nativex.monetization.MonetizationManager;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;

/**
 * Bridges NativeX placement events to an MLCPMNetworkCallback. The placement is chosen by ad
 * type on both load and show.
 */
public class NativeXAdapter implements MonetizationManager.AdEventListener {
    private String code;

    private MLCPMNetworkCallback cpmAdListener;

    /**
     * Only test mode picks the app ID, and isCoppaCompliant is unused.
     */
    public NativeXAdapter(Activity activity, boolean isCoppaCompliant, boolean isTestMode) {
        // Set before the session starts, so getInstance returns this adapter from here on;
        // building another adapter replaces it.
        instance = this;

        if (isTestMode) {
            MonetizationManager.createSession(activity, "YOUR_NATIVEX_TEST_APP_ID", this);
        } else {
            MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID", this);
        }
    }

    public void loadInterstitialAd(MLAdType adType, MLCPMNetworkCallback adListener, String code) {
        // Kept for onAdFetchFailed, which returns it with the SDK's reason.
        this.code = code;
        cpmAdListener = adListener;
        MonetizationManager.fetchAd(getPlacement(adType));
    }

    /**
     * Does nothing if the placement for this ad type has not been fetched.
     */
    public void showAd(MLAdType adType) {
        if (MonetizationManager.isAdReady(getPlacement(adType))) {
            MonetizationManager.showAd(getPlacement(adType));
        }
    }

    /**
     * Any type other than AD_INTERSTITIAL maps to the rewarded placement, so load and show of the
     * same type always name the same placement.
     */
    private static String getPlacement(MLAdType adType) {
        if (adType == MLAdType.AD_INTERSTITIAL) {
            return "YOUR_NATIVEX_INTERSTITIAL_PLACEMENT";
        } else {
            return "YOUR_NATIVEX_REWARDED_PLACEMENT";
        }
    }

    private static NativeXAdapter instance;

    public static NativeXAdapter getInstance() {
        return instance;
    }

    @Override
    public void onAdFetched(String placement) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdFetchFailed(String placement, String reason) {
        cpmAdListener.cpmAdFailedWithError(reason, code);
    }

    @Override
    public void onAdDisplayed(String placement) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdDismissed(String placement) {
        cpmAdListener.cpmAdDidHide();
    }
}
