/*
 * Configures the AdColony SDK once at construction, with an app id and zone id chosen by the
 * test-mode and COPPA flags. Each load then builds a video ad for the matching zone and reports
 * its readiness to the callback at once. The constructor stores itself in the static instance, so
 * getInstance returns null until one adapter has been built. loadInterstitialAd has to run before
 * showAd and before any SDK event, because showAd uses the ad built by the load and the listener
 * methods report to the callback and code that the load stored.
 */
package com.telvifen.cpmadapters;

import android.app.Activity;
import android.content.Context;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.telvifen.interfaces.MLCPMNetworkCallback;

/**
 * Bridges AdColony video ad events to an MLCPMNetworkCallback. getInstance returns the most
 * recently constructed adapter.
 */
public class AdColonyAdapter  implements AdColonyAdListener {
    private Context mContext;
    private String code;

    private MLCPMNetworkCallback cpmAdListener;
    private AdColonyVideoAd ad;

    public AdColonyAdapter(Context context, boolean isCoppaCompliant, boolean isTestMode){
        this.mContext = context;
        instance = this;

        // The two flags select one of four app and zone pairs. loadInterstitialAd picks its zone
        // from the same four-way choice, so passing it the same flags keeps the zone among those
        // configured here.
        if (isTestMode) {
            if (isCoppaCompliant) {
                AdColony.configure( ((Activity) mContext), "version:1.0"+";"+ "store:google" + ";",  "YOUR_ADCOLONY_TEST_COPPA_APP_ID", "YOUR_ADCOLONY_TEST_COPPA_ZONE_ID");
            } else {
                AdColony.configure( ((Activity) mContext), "version:1.0"+";"+ "store:google" + ";",  "YOUR_ADCOLONY_TEST_APP_ID", "YOUR_ADCOLONY_TEST_ZONE_ID");
            }
        } else {
            if (isCoppaCompliant) {
                AdColony.configure( ((Activity) mContext), "version:1.0"+";"+ "store:google" + ";",   "YOUR_ADCOLONY_COPPA_APP_ID", "YOUR_ADCOLONY_COPPA_ZONE_ID");
            } else {
                AdColony.configure( ((Activity) mContext), "version:1.0"+";"+ "store:google" + ";",   "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
            }
        }
    }

    public void loadInterstitialAd(boolean isCoppaCompliant,  boolean isTestMode,
                                   MLCPMNetworkCallback adListener,
                                   String code){
        this.code = code;
        this.cpmAdListener = adListener;

        if (isTestMode) {
            if (isCoppaCompliant) {
                ad = new AdColonyVideoAd("YOUR_ADCOLONY_TEST_COPPA_ZONE_ID").withListener(this);

            }else{
                ad = new AdColonyVideoAd("YOUR_ADCOLONY_TEST_ZONE_ID").withListener(this);
            }
        } else {
            if (isCoppaCompliant) {
                ad = new AdColonyVideoAd("YOUR_ADCOLONY_COPPA_ZONE_ID").withListener(this);

            }else{
                ad = new AdColonyVideoAd("YOUR_ADCOLONY_ZONE_ID").withListener(this);
            }
        }

        // Availability is decided synchronously from isReady at load time, and no later SDK event
        // reports availability.
        if (ad.isReady()){
            adListener.cpmAdAvailable();

        } else {
            adListener.cpmAdFailedWithError("No ad found.", code);
        }
    }

    /**
     * Shows the ad built by the latest load, whose events come back through the two listener
     * methods below.
     */
    public void showAd(){
        ad.show();
    }

    private static AdColonyAdapter instance;

    public static AdColonyAdapter getInstance() {
        return instance;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        // A finished attempt with no fill reports an error, and any other finished attempt is
        // reported as the ad closing.
        if (adColonyAd.noFill()) {
            cpmAdListener.cpmAdFailedWithError("Error fetching AdColony Ad.", code);

        } else {
            cpmAdListener.cpmAdDidHide();

        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        cpmAdListener.cpmAdDidShow();
        if (adColonyAd.skipped()) {
            cpmAdListener.cpmAdDidHide();
        }
    }
}
