/*
 * Exposes SDK calls to Unity through a singleton created on first use, and relays SDK callbacks
 * back to Unity as messages. Each entry point looks up the SDK instance for the current Unity
 * activity. When that lookup returns null, the entry point does nothing or returns a fixed
 * default. initSDKWithAppKey registers this object as the SDK listener, and the two cache methods
 * register it as an ad listener. All callbacks then go through sendUnityEvent, with the callback's
 * own name as the Unity method name.
 */
package com.telvifen.unitybridge;

import android.app.Activity;

import com.telvifen.TelvifenSDK;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.unity3d.player.UnityPlayer;

/**
 * Lets Unity call into the SDK and sends SDK callbacks back to Unity as messages to the
 * TelvifenEvents object.
 */
public class AndroidBridge implements TelvifenSDKListener,
        TelvifenAdListener,
        TelvifenAdListenerWithPlacementId {

    /**
     * The single shared instance, created on the first getInstance call and never cleared here.
     */
    private static AndroidBridge mInstance;

    /**
     * Builds an SDK object with whatever Unity activity is current at first access. That object is
     * not kept here; later calls reach the SDK through TelvifenSDK.getInstance.
     */
    private AndroidBridge() {
        new TelvifenSDK(getUnityActivity());
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AndroidBridge getInstance() {
        if (mInstance == null) {
            mInstance = new AndroidBridge();
        }
        return mInstance;
    }

    /**
     * Read anew on every call, so each SDK call uses the activity that is current at that moment.
     */
    public Activity getUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * caller names the method called on TelvifenEvents, so an event string must match the Unity
     * receiver exactly. A null data goes as an empty string. With no current activity nothing is
     * sent. Exceptions are printed and never reach the SDK callback.
     */
    private void sendUnityEvent(String caller, String data) {
        try {
            if (getUnityActivity() != null) {
                if (data != null) {
                    UnityPlayer.UnitySendMessage("TelvifenEvents", caller, data);
                } else {
                    UnityPlayer.UnitySendMessage("TelvifenEvents", caller,  "");
                }
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Sets this object as the SDK listener before init starts, so the success or failure result
     * reaches the two init callbacks below and then Unity.
     */
    public void initSDKWithAppKey(String appKey, String userId) {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.setSDKListener(this);
            telvifenSDK.initSDKWithAppKey(getUnityActivity(), appKey, userId);
        }
    }

    public void shouldShowLog(boolean show) {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.shouldShowLog(show);
        }
    }

    /**
     * The level is passed through unchanged; its meaning is defined by the SDK.
     */
    public void setTelviFenLogLevel(int level) {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.setTelviFenLogLevel(level);
        }
    }

    /**
     * Returns the static SDK version only when an instance exists for the current activity;
     * otherwise it returns "0.0".
     */
    public String getSdkVersion() {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            return TelvifenSDK.getSdkVersion();
        }
        return "0.0";
    }

    /**
     * Passes this object both to the cache call and as the ad listener, so the non-placement ad
     * callbacks below can reach Unity.
     */
    public void cacheAd() {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.cacheAd(this);
            telvifenSDK.setTelvifenAdListener(this);
        }
    }

    /**
     * Returns false both when no ad is ready and when no SDK instance exists, so the caller cannot
     * tell the two cases apart.
     */
    public boolean isAdAvailable() {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            return telvifenSDK.isAdAvailable();
        }
        return false;
    }

    public void showAd() {
        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.showAd();
        }
    }

    /**
     * Like cacheAd, but for one placement. It registers this object as the placement listener,
     * whose callbacks send the placement id as the Unity message data.
     */
    public void cacheAdWithPlacementId(String placementId) {
        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.cacheAdWithPlacementId(placementId, this);
            telvifenSDK.setTelvifenAdListenerWithPlacementId(this);
        }
    }

    public void showAdWithPlacementId(String placementId) {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            telvifenSDK.showAdWithPlacementId(placementId);
        }
    }

    /**
     * Returns false when no SDK instance exists as well as when the placement has no ad.
     */
    public boolean isAdAvailableForPlacementId(String placementId) {

        TelvifenSDK telvifenSDK = TelvifenSDK.getInstance(getUnityActivity());

        if (telvifenSDK != null) {
            return telvifenSDK.isAdAvailableForPlacementId(placementId);
        }
        return false;
    }

    //----------------------------------------------------------------------------------------------------------------------------
    //TelvifenSDKListener
    //----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void telvifenInitSdkSuccessful() {
        // Carries no data; Unity receives an empty string.
        sendUnityEvent("telvifenInitSdkSuccessful", "");
    }

    @Override
    public void telvifenInitSdkFailedWithError(String errorMessage) {
        // A null errorMessage reaches Unity as an empty string, through sendUnityEvent.
        sendUnityEvent("telvifenInitSdkFailedWithError", errorMessage);
    }

    //----------------------------------------------------------------------------------------------------------------------------
    //TelvifenAdListenerWithPlacementId
    //----------------------------------------------------------------------------------------------------------------------------

    @Override
    public void adAvaialbleForPlacementId(String placementId) {
        // The Unity method name keeps the listener method's exact spelling, so the Unity receiver
        // must use that same spelling.
        sendUnityEvent("adAvaialbleForPlacementId", placementId);
    }

    @Override
    public void adFailedForPlacementId(String placementId, String errorMessage) {
        sendUnityEvent("adFailedForPlacementId", placementId);
    }

    @Override
    public void adDidShowForPlacementId(String placementId) {
        sendUnityEvent("adDidShowForPlacementId", placementId);
    }

    @Override
    public void adDidHideForPlacementId(String placementId) {
        sendUnityEvent("adDidHideForPlacementId", placementId);
    }

    @Override
    public void onRewardReceived(TelvifenRewardInfo telvifenRewardInfo) {
        // Unity gets the reward as TelvifenRewardInfo.toString, so that format is the contract with
        // the Unity side.
        sendUnityEvent("onRewardReceived", telvifenRewardInfo.toString());
    }

    //----------------------------------------------------------------------------------------------------------------------------
    //TelvifenAdListener
    //----------------------------------------------------------------------------------------------------------------------------


    @Override
    public void adAvailable() {
        sendUnityEvent("adAvailable", "");
    }

    @Override
    public void adFailedWithError(String errorMessage) {
        // The error text goes to Unity as the message data.
        sendUnityEvent("adFailedWithError", errorMessage);
    }

    @Override
    public void adDidShow() {
        sendUnityEvent("adDidShow", "");
    }

    @Override
    public void adDidHide() {
        sendUnityEvent("adDidHide", "");
    }

}
