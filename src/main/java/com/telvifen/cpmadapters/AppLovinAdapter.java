/*
 * Sets up the AppLovin SDK to preload interstitial-size regular and rewarded ads on its own. Each
 * load fetches the next interstitial into loadedAd and wires a new display dialog to the callback.
 * Control runs from the constructor to loadInterstitialAd to showAd, and showAd renders loadedAd
 * through the dialog built by the latest load. The COPPA and test-mode parameters are not read,
 * and the same SDK key is used in every case.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.telvifen.interfaces.MLCPMNetworkCallback;

/**
 * The SDK preloads ads itself, so loading here checks readiness, asks the SDK's ad service for the
 * next ad and attaches listeners to a new dialog, which later shows that ad.
 */
public class AppLovinAdapter {
    private Activity activity;

    private MLCPMNetworkCallback cpmAdListener;
    private AppLovinSdk sdk;

    public AppLovinAdapter(final Activity activity, boolean isCoppaCompliant, final boolean isTestMode) {
        this.activity = activity;
        instance = this;

        final AppLovinSdkSettings settings = new AppLovinSdkSettings();
        settings.setAutoPreloadSizes("INTER");
        settings.setAutoPreloadTypes("REGULAR,REWARD");


        String sdkKey = "YOUR_APPLOVIN_SDK_KEY";
        // getInstance receives the settings above, so preloading is configured when the SDK object
        // is obtained.
        sdk = AppLovinSdk.getInstance(sdkKey, settings, activity);
    }

    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private AppLovinAd loadedAd;

    public void loadInterstitialAd(final boolean isCoppaCompliant,  final boolean isTestMode,
                                   final MLCPMNetworkCallback adListener,
                                   final String code) {
        this.cpmAdListener = adListener;

        // When the SDK reports nothing ready, no dialog or request is made and the failure is
        // reported at once.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            // Each load builds a fresh dialog that replaces the previous one, and showAd uses only
            // this latest dialog and its listeners.
            interstitialAdDialog = AppLovinInterstitialAd.create( sdk, activity );
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    // Stored for showAd to pass to showAndRender. Until this callback runs,
                    // loadedAd still holds the previous ad, or null.
                    loadedAd = ad;
                    cpmAdListener.cpmAdAvailable();

                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // 204 is AppLovin's no-fill code
                    if (errorCode == 204) {
                        cpmAdListener.cpmAdFailedWithError("No-fill: No ads are currently available for this device/country", code);
                    } else {
                        cpmAdListener.cpmAdFailedWithError("Interstitial failed to load with error code " + errorCode, code);
                    }
                }
            });

            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    cpmAdListener.cpmAdDidShow();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    cpmAdListener.cpmAdDidHide();
                }
            });

            // The click and video-playback listeners are attached but report nothing to the
            // callback.
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                }
            });

            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                }
            });

        } else {
            // code is used only in failure reports and is never stored in a field here.
            cpmAdListener.cpmAdFailedWithError("No ad ready to be displayed.", code);
        }
    }

    /**
     * Readiness is checked again, because the preloaded ad may be gone by display time. If it is
     * not ready, nothing is shown and nothing is reported. The loaded ad is shown through the
     * dialog, so its display listener reports show and hide.
     */
    public void showAd() {
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            interstitialAdDialog.showAndRender(loadedAd);
        }
    }

    /**
     * Each constructor overwrites this, so getInstance returns the newest adapter, or null before
     * any is built.
     */
    private static AppLovinAdapter instance;

    public static AppLovinAdapter getInstance() {
        return instance;
    }
}
