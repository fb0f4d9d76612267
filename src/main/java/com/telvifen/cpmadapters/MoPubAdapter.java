/*
 * Creates a new MoPub interstitial on each load for one of four ad unit ids chosen by ad type and
 * test mode, and forwards its load, failure, show and dismiss events to the callback from that
 * load. The constructor only stores the activity and the static instance, with no SDK setup, and
 * the COPPA flag is not read anywhere. showAd acts on the most recently created interstitial.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;

import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubAdapter implements MoPubInterstitial.InterstitialAdListener {
    private Activity activity;
    private String code;

    private MLCPMNetworkCallback cpmAdListener;
    private MoPubInterstitial mInterstitial;

    public MoPubAdapter(final Activity activity, boolean isCoppaCompliant, final boolean isTestMode){
        this.activity = activity;
        instance = this;
    }

    public void loadInterstitialAd(final MLAdType adType,
                                   final boolean isCoppaCompliant,  final boolean isTestMode,
                                   final MLCPMNetworkCallback adListener,
                                   final String code) {
        this.code = code;

        cpmAdListener = adListener;

        // Every type other than AD_INTERSTITIAL uses the rewarded unit ids. For example, a
        // non-interstitial load with isTestMode true uses the test rewarded unit.
        if (adType == MLAdType.AD_INTERSTITIAL) {
            if (isTestMode) {
                mInterstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_TEST_INTERSTITIAL_AD_UNIT_ID");

            }else{
                mInterstitial = new MoPubInterstitial(activity,"YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
            }
        }else{
            if (isTestMode) {
                mInterstitial = new MoPubInterstitial(activity,"YOUR_MOPUB_TEST_REWARDED_AD_UNIT_ID");

            }else{
                mInterstitial = new MoPubInterstitial(activity,"YOUR_MOPUB_REWARDED_AD_UNIT_ID");
            }
        }

        // The listener is set before load, so the loaded or failed event from this request reaches
        // the adapter.
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();
    }

    /**
     * Does nothing before the first load or if the latest interstitial is not ready.
     */
    public void showAd() {
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
        }
    }

    private static MoPubAdapter instance;

    public static MoPubAdapter getInstance() {
        return instance;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The enum constant's name, not a readable message, is sent as the error text.
        cpmAdListener.cpmAdFailedWithError(errorCode.name(), code);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        cpmAdListener.cpmAdDidHide();
    }
}
