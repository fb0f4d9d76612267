/*
 * Starts the Chartboost SDK with test or live credentials, installs a delegate and makes the
 * onCreate, onStart and onResume lifecycle calls right away. A load caches either the interstitial
 * location "Default" or the rewarded-video location "Game Over", and showAd maps the ad type to
 * the same two locations. The delegate forwards cache, display, close and load-failure events for
 * both kinds to the callback and code stored by the latest load.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;

public class ChartBoostAdapter {
    private MLAdType adType;
    private String code;
    private boolean isInitialized = false;

    public ChartBoostAdapter(Activity activity,
                             boolean isCoppaCompliant,
                             boolean isTestMode)
    {
        instance = this;



        if (isTestMode) {
            Chartboost.startWithAppId(activity,
                    "YOUR_CHARTBOOST_TEST_APP_ID",
                    "YOUR_CHARTBOOST_TEST_APP_SIGNATURE");
        } else {
            Chartboost.startWithAppId(activity,
                    "YOUR_CHARTBOOST_APP_ID",
                    "YOUR_CHARTBOOST_APP_SIGNATURE");
        }
        Chartboost.setImpressionsUseActivities(true);
        // delegateObj is set by a field initializer, which runs before the constructor body, so
        // setDelegate receives the built delegate.
        Chartboost.setDelegate(delegateObj);
        Chartboost.setAutoCacheAds(true);
        // The lifecycle calls run in the order create, start, resume, as when an activity first
        // comes to the foreground.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);

    }

    private MLCPMNetworkCallback cpmAdListener;

    public void loadInterstitialAd(MLAdType adType, MLCPMNetworkCallback adListener,
                                   String code) {
        this.adType = adType;
        this.code =  code;
        cpmAdListener = adListener;
        // isInitialized becomes true only in the delegate's didInitialize. A load before the SDK
        // finishes starting fails at once with "No ad found."
        if (isInitialized) {
            // Any ad type other than AD_INTERSTITIAL caches the rewarded-video location.
            if (adType == MLAdType.AD_INTERSTITIAL) {
                Chartboost.cacheInterstitial("Default");
            } else {
                Chartboost.cacheRewardedVideo("Game Over");

            }
        } else {
            adListener.cpmAdFailedWithError("No ad found.", this.code);
        }
    }

    /**
     * The type-to-location mapping matches loadInterstitialAd, so passing the type used for the
     * load shows from the location that was cached.
     */
    public void showAd(MLAdType adType) {
        if (adType == MLAdType.AD_INTERSTITIAL) {
            Chartboost.showInterstitial("Default");
        } else {
            Chartboost.showRewardedVideo("Game Over");

        }
    }


    private static ChartBoostAdapter instance;

    public static ChartBoostAdapter getInstance() {
        return instance;
    }

    private ChartboostDelegate delegateObj = new ChartboostDelegate() {

        // The only place isInitialized becomes true.
        public void didInitialize() {
            isInitialized = true;
        }

        // Both cache callbacks report availability without checking the location, so a cache of
        // either kind counts.
        @Override
        public void didCacheInterstitial(String location) {
            cpmAdListener.cpmAdAvailable();
            super.didCacheInterstitial(location);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            cpmAdListener.cpmAdAvailable();
            super.didCacheRewardedVideo(location);
        }

        // The close callbacks report the hide, while the dismiss callbacks below only defer to the
        // base class.
        @Override
        public void didCloseInterstitial(String location) {
            cpmAdListener.cpmAdDidHide();
            super.didCloseInterstitial(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            cpmAdListener.cpmAdDidHide();
            super.didCloseRewardedVideo(location);
        }

        @Override
        public void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            cpmAdListener.cpmAdDidShow();
            super.didDisplayInterstitial(location);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            cpmAdListener.cpmAdDidShow();
            super.didDisplayRewardedVideo(location);
        }

        // The error's toString text becomes the message, and the location is not included.
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            cpmAdListener.cpmAdFailedWithError(error.toString(), code);
            super.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            cpmAdListener.cpmAdFailedWithError(error.toString(), code);
            super.didFailToLoadRewardedVideo(location, error);
        }
    };

}
