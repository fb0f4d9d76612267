/*
 * Connects the static Unity Ads SDK to the CPM callback. The constructor initialises the SDK with
 * this object as its listener. loadInterstitialAd stores the callback and network code, then
 * fetches, and showAd shows only when the SDK says it can. No ad type is passed anywhere, so the
 * process has a single ad stream, and every event goes to the latest stored callback.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.unity3d.ads.android.UnityAds;

/**
 * Bridges Unity Ads events to an MLCPMNetworkCallback. Unity Ads is static, so one game ID and
 * one listener apply to the whole process.
 */
public class UnityAdapter implements UnityAds.Listener {
    private String code;

    private MLCPMNetworkCallback cpmAdListener;

    /**
     * Test mode picks the game ID and the SDK's test mode; isCoppaCompliant is unused.
     */
    public UnityAdapter(Activity activity, boolean isCoppaCompliant, boolean isTestMode) {
        instance = this;

        if (isTestMode) {
            UnityAds.init(activity, "YOUR_UNITY_TEST_GAME_ID", this);
        } else {
            UnityAds.init(activity, "YOUR_UNITY_GAME_ID", this);
        }
        // Uses the same flag that chose the game ID, so the SDK's test mode and the ID always
        // agree.
        UnityAds.setTestMode(isTestMode);
    }

    public void loadInterstitialAd(boolean isCoppaCompliant, boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code) {
        this.code = code;
        cpmAdListener = adListener;
        // Callback and code are stored first, so the fetch's events find them.
        UnityAds.fetch();
    }

    /**
     * Does nothing when no ad has been fetched.
     */
    public void showAd() {
        if (UnityAds.canShow()) {
            UnityAds.show();
        }
    }

    private static UnityAdapter instance;

    public static UnityAdapter getInstance() {
        return instance;
    }

    @Override
    public void onFetchCompleted() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onFetchFailed(String reason) {
        // Reports the SDK's reason together with the code saved by the last load.
        cpmAdListener.cpmAdFailedWithError(reason, code);
    }

    @Override
    public void onShow() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onHide() {
        cpmAdListener.cpmAdDidHide();
    }
}
