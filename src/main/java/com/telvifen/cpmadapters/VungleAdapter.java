/*
 * Connects the one VunglePub instance to the CPM callback. The constructor sets logging,
 * initialises the SDK with an app ID and registers this object as its event listener.
 * loadInterstitialAd stores the callback and network code, then loads, and showAd plays only a
 * playable ad. Each event goes to whichever callback the latest load stored.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.vungle.log.Logger;
import com.vungle.publisher.VunglePub;

/**
 * Bridges Vungle ad events to an MLCPMNetworkCallback through the one VunglePub instance.
 */
public class VungleAdapter implements VunglePub.EventListener {
    private String code;

    private MLCPMNetworkCallback cpmAdListener;

    /**
     * Test mode picks the app ID and turns on the SDK's logging; isCoppaCompliant is unused.
     */
    public VungleAdapter(Activity activity, boolean isCoppaCompliant, boolean isTestMode) {
        instance = this;

        // Logging follows the test flag: on in test mode, off otherwise.
        Logger.setLoggingEnabled(isTestMode);
        if (isTestMode) {
            VunglePub.getInstance().init(activity, "YOUR_VUNGLE_TEST_APP_ID");
        } else {
            VunglePub.getInstance().init(activity, "YOUR_VUNGLE_APP_ID");
        }
        // Registers on the same shared VunglePub object that init set up, so load, play and events
        // all go through one SDK instance.
        VunglePub.getInstance().setEventListener(this);
    }

    public void loadInterstitialAd(boolean isCoppaCompliant, boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code) {
        this.code = code;
        // Stored before loadAd, so the load's events find the callback and code.
        cpmAdListener = adListener;
        VunglePub.getInstance().loadAd();
    }

    /**
     * Does nothing when no ad is playable.
     */
    public void showAd() {
        if (VunglePub.getInstance().isAdPlayable()) {
            VunglePub.getInstance().playAd();
        }
    }

    private static VungleAdapter instance;

    public static VungleAdapter getInstance() {
        return instance;
    }

    @Override
    public void onAdLoaded() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdFailed(String reason) {
        // Passes the SDK's reason with the code from the latest load.
        cpmAdListener.cpmAdFailedWithError(reason, code);
    }

    @Override
    public void onAdStart() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdEnd() {
        cpmAdListener.cpmAdDidHide();
    }
}
