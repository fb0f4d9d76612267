/*
 * Wraps a single Amazon interstitial created in the constructor after the app key is registered,
 * and forwards its load, failure and dismiss events to the callback given at load time. Test mode
 * uses a separate key and turns on SDK testing and logging. The same InterstitialAd object is
 * reused for every load, while each load replaces the callback and code, so events report to the
 * most recent caller.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.telvifen.interfaces.MLCPMNetworkCallback;

public class AmazonAdapter {
    private Context mContext;
    private String code;

    public AmazonAdapter(Context context,
                             boolean isCoppaCompliant,
                             boolean isTestMode
                             ){

        this.mContext = context;
        instance = this;

        if (isTestMode) {
            AdRegistration.setAppKey("YOUR_AMAZON_TEST_APP_KEY");
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);

        } else {
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        }

        // The ad is built after setAppKey, so the key is already registered when the ad object
        // exists.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setListener(new MyCustomAdListener());
    }

    private InterstitialAd interstitialAd;

    public void loadInterstitialAd(boolean isCoppaCompliant,
                                   boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code) {
        this.code =  code;
        cpmAdListener = adListener;
        interstitialAd.loadAd();
    }

    /**
     * When the ad is not ready the call returns without showing anything or notifying the
     * callback.
     */
    public void showAd() {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    private static AmazonAdapter instance;
    private MLCPMNetworkCallback cpmAdListener;

    public static AmazonAdapter getInstance() {
        return instance;
    }

    /**
     * As an inner class it reads the adapter's current cpmAdListener and code when each event
     * fires. Any event not overridden here falls through to DefaultAdListener and reaches no
     * callback.
     */
    class MyCustomAdListener extends DefaultAdListener {
        // Notify your application when the ad is loaded.
        @Override
        public void onAdLoaded(Ad amazonAd, AdProperties adProperties) {
            cpmAdListener.cpmAdAvailable();
        }
        // Notify your application when the ad failed to load.
        @Override
        public void onAdFailedToLoad(Ad view, AdError error) {
            cpmAdListener.cpmAdFailedWithError(error.getMessage(), code);
        }
        // Notify your application when the ad is dismissed.
        @Override
        public void onAdDismissed(Ad ad) {
            cpmAdListener.cpmAdDidHide();

        }
    }
}
