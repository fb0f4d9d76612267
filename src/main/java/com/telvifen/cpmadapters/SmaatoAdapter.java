/*
 * Connects two Smaato Interstitial objects to the CPM callback. The constructor builds both, gives
 * each its ad space and registers this object as the listener of both. loadInterstitialAd stores
 * the callback and network code, then loads the object picked by ad type, and showAd shows that
 * same object. Because both objects report to the same listener methods, an event from either goes
 * to the last stored callback with the last stored code.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.smaato.soma.interstitial.Interstitial;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;

/**
 * Keeps one Smaato Interstitial for interstitial ads and one for video ads, both made in the
 * constructor; the ad type picks which one loads and shows.
 */
public class SmaatoAdapter implements Interstitial.InterstitialListener {
    private String code;

    private MLCPMNetworkCallback cpmAdListener;
    private Interstitial interstitialAd;
    private Interstitial videoAd;

    /**
     * Test mode picks the ad spaces; isCoppaCompliant is unused.
     */
    public SmaatoAdapter(Activity activity, boolean isCoppaCompliant, boolean isTestMode) {
        // Recorded first, so getInstance returns the newest adapter; each construction replaces
        // it.
        instance = this;

        interstitialAd = new Interstitial(activity);
        videoAd = new Interstitial(activity);
        if (isTestMode) {
            interstitialAd.setAdSpace("YOUR_SMAATO_TEST_INTERSTITIAL_AD_SPACE_ID");
            videoAd.setAdSpace("YOUR_SMAATO_TEST_VIDEO_AD_SPACE_ID");
        } else {
            interstitialAd.setAdSpace("YOUR_SMAATO_INTERSTITIAL_AD_SPACE_ID");
            videoAd.setAdSpace("YOUR_SMAATO_VIDEO_AD_SPACE_ID");
        }
        // Both objects share one listener, so the callbacks below cannot tell an interstitial
        // event from a video event.
        interstitialAd.setListener(this);
        videoAd.setListener(this);
    }

    public void loadInterstitialAd(MLAdType adType, boolean isCoppaCompliant, boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code) {
        this.code = code;
        // Callback and code are stored before load starts, so the load's own events find them set.
        cpmAdListener = adListener;
        getAd(adType).load();
    }

    /**
     * Does nothing if the ad of this type has not loaded.
     */
    public void showAd(MLAdType adType) {
        if (getAd(adType).isReady()) {
            getAd(adType).show();
        }
    }

    /**
     * Every type other than AD_INTERSTITIAL gets the video object.
     */
    private Interstitial getAd(MLAdType adType) {
        if (adType == MLAdType.AD_INTERSTITIAL) {
            return interstitialAd;
        } else {
            return videoAd;
        }
    }

    private static SmaatoAdapter instance;

    public static SmaatoAdapter getInstance() {
        return instance;
    }

    @Override
    public void onReadyToShow() {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onFailedToLoad(String reason) {
        // The reason comes from the SDK; code is the one passed to the most recent load.
        cpmAdListener.cpmAdFailedWithError(reason, code);
    }

    @Override
    public void onWillShow() {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onWillClose() {
        cpmAdListener.cpmAdDidHide();
    }
}
