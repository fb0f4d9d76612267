/*
 * Initializes the InMobi SDK with an account id and debug logging. Each load builds a new
 * InMobiInterstitial for one of eight fixed long values, picked by ad type, test mode and COPPA
 * flag, and starts loading it. The adapter is the listener of every interstitial it creates and
 * forwards load success, load failure, display and dismiss to the callback from the latest load.
 * Reward, interaction and leave-application events are received but not forwarded, and showAd acts
 * only on the latest interstitial.
 */
package com.telvifen.cpmadapters;

import android.content.Context;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLCPMNetworkCallback;

import java.util.Map;

public class InMobiAdapter implements InMobiInterstitial.InterstitialAdListener {
    private Context mContext;
    private String code;

    private MLCPMNetworkCallback cpmAdListener;
    private InMobiInterstitial interstitialAd;

    public InMobiAdapter(final Context context,
                         final boolean isCoppaCompliant,
                         final boolean isTestMode){

        this.mContext = context;
        instance = this;

        InMobiSdk.init( mContext, "YOUR_INMOBI_ACCOUNT_ID");
        // Debug logging is set whether or not test mode is on.
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

    }

    public void loadInterstitialAd(final MLAdType adType,
                                   final boolean isCoppaCompliant,  final boolean isTestMode,
                                   final MLCPMNetworkCallback adListener,
                                   final String code) {
        this.code = code;
        this.cpmAdListener = adListener;

        // Every ad type other than AD_INTERSTITIAL falls to the second block, and within each
        // block test mode and then COPPA pick the value. For example, a non-interstitial load with
        // isTestMode false and isCoppaCompliant false uses 1460827800055L.
        if (adType == MLAdType.AD_INTERSTITIAL) {
            if (isTestMode) {
                if (isCoppaCompliant) {
                    interstitialAd = new InMobiInterstitial( mContext, 1462566906488L,this);

                }else{
                    interstitialAd = new InMobiInterstitial( mContext, 1464205590592L, this);
                }
            } else {
                if (isCoppaCompliant) {
                    interstitialAd = new InMobiInterstitial( mContext, 1461293974128L, this);

                }else{
                    interstitialAd = new InMobiInterstitial( mContext, 1464282357436L, this);
                }
            }

        }else{
            if (isTestMode) {
                if (isCoppaCompliant) {
                    interstitialAd = new InMobiInterstitial( mContext, 1460035811468L, this);

                }else{
                    interstitialAd = new InMobiInterstitial( mContext, 1457929545354L, this);
                }
            } else {
                if (isCoppaCompliant) {
                    interstitialAd = new InMobiInterstitial( mContext, 1463203071716L, this);

                }else{
                    interstitialAd = new InMobiInterstitial( mContext, 1460827800055L, this);
                }
            }
        }

        // The load result arrives through onAdLoadSucceeded or onAdLoadFailed on this adapter.
        interstitialAd.load();
    }

    public void showAd() {
        // When the latest ad is not ready, nothing is shown and nothing is reported.
        if (interstitialAd.isReady()) {
            interstitialAd.show();
        }
    }

    private static InMobiAdapter instance;

    public static InMobiAdapter getInstance() {
        return instance;
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial ad) {

    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {

    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
        cpmAdListener.cpmAdAvailable();
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        // The status message text is sent as the error, together with the stored code.
        cpmAdListener.cpmAdFailedWithError(status.getMessage(), code);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> status) {

    }



    @Override
    public void onAdDisplayed(InMobiInterstitial ad) {
        cpmAdListener.cpmAdDidShow();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        cpmAdListener.cpmAdDidHide();
    }
}
