/*
 * Loads an ad through an ordered list of ad networks, trying each in turn until one fills or the
 * list runs out. A caller gets a helper from getInstance, which resets the waterfall position,
 * then calls init to store the placement's settings and start the first load. fetchAd arms a
 * 30-second timeout and asks MLCPMNetworks to load, and the inner AdListener receives that
 * network's result. On failure or timeout the listener moves to the next network; on success it
 * marks the placement loaded in the SDK ad map, and showAd then displays the ad from the network
 * that filled.
 */
package com.telvifen.activity;

import android.content.Context;
import android.os.Handler;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;
import com.telvifen.enums.MLCPMNetworks;
import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to load cpm ad integrated into development projects
 * 
 */
public class MLECPMHelper {

	/**
	 * Shared helper; the constructor also assigns it, so it holds the most recently constructed
	 * helper, including per-placement ones.
	 */
	private static MLECPMHelper helper = null;

	/**
	 * One helper per placement, so placements that load at the same time keep their own waterfall.
	 */
	private static HashMap<String, MLECPMHelper> placementHelpers = new HashMap<String, MLECPMHelper>();

	/**
	 * Static, so every helper uses the context passed to the latest getInstance call, including
	 * for event tracking.
	 */
	private static Context mContext = null;

	/**
	 * Network names tried in array order; init reads the entry at index, so the array needs at
	 * least one element.
	 */
	private String[] cpmNetworks = null;

	private String placementId;

	private String trackingCode;

	/**
	 * Network currently loading, or the one that filled; showAd and the failure guard both use it.
	 */
	private String adSource;

	private MLAdType adType;

	private MLAdSubType adSubType;

	/**
	 * This helper's position in its network waterfall.
	 */
	private int index = 0;

	private TelvifenAdListener adListener;
	
	private TelvifenAdListenerWithPlacementId adListenerWithPid;

	/**
	 * Only assigned in cpmAdAvailable, so the reward lookups in cpmAdDidHide need a successful
	 * load on this helper first.
	 */
	private HashMap<String, MLAdDetailsModel> adMap;

	/**
	 * Created with no looper argument, so timeout runnables run on the thread that constructed the
	 * helper.
	 */
	private Handler handler = null;

	private Timer timer;

	private AdListener cpmAdListener;
	
	private boolean isCoppaComplied = false;
	private boolean isTestMode = false;
	private boolean isLogging = false;

	/**
	 * Creates the helper and its handler.
	 */
	public MLECPMHelper() {
		helper = this;
		handler = new Handler();
	}

	/**
	 * This is used to get instance of telvifen ecpm manager object.
	 * 
	 * @return
	 */
	public static MLECPMHelper getInstance(Context mContext) {
		MLECPMHelper.mContext = mContext;
		if (helper == null) {
			helper = new MLECPMHelper();
		}
		// Reset so each request starts again from the first network.
		helper.index = 0;
		return helper;
	}

	/**
	 * Like getInstance, with the helper of this placement.
	 */
	public static MLECPMHelper getInstance(Context mContext, String placementId) {
		MLECPMHelper.mContext = mContext;
		if (!placementHelpers.containsKey(placementId)) {
			placementHelpers.put(placementId, new MLECPMHelper());
		}
		// Existing per-placement helpers are reused, with their waterfall position reset to the
		// first network.
		placementHelpers.get(placementId).index = 0;
		return placementHelpers.get(placementId);
	}

	/**
	 * This is used to initialize all parameters.
	 * 
	 * @param cpmNetworks
	 * @param placementId
	 * @param trackingCode
	 * @param adType
	 */
	public void init(String[] cpmNetworks, String placementId,
			String trackingCode, MLAdType adType, MLAdSubType subType,
			TelvifenAdListener adListener, TelvifenAdListenerWithPlacementId adListenerWithPid,boolean isLogging) {
		this.cpmNetworks = cpmNetworks;
		this.placementId = placementId;
		this.trackingCode = trackingCode;
		this.adType = adType;
		this.adSubType = subType;
		this.adListener = adListener;
		this.adListenerWithPid = adListenerWithPid;
		// Read once here, so later changes to these settings take effect only on the next init.
		this.isCoppaComplied = MLWSConstant.getCoppaComplied();
		this.isTestMode = MLWSConstant.getTestMode();
		this.isLogging = isLogging;

		// Index is zero after getInstance, so this is the first network in the list.
		adSource = cpmNetworks[index];

		fetchAd(adSource);
	}

	/**
	 * Show network ad
	 * 
	 * @param adType
	 *            - Ad Type banner/video
	 */
	public void showAd(MLAdType adType) {
		MLCPMNetworks.showNetworkAd(adSource, adType, cpmAdListener);
	}

	/**
	 * Load Ad for respective providers
	 * 
	 * @param adSource
	 */
	private void fetchAd(String adSource) {

		// A new listener per load, so failAd and showAd use the callback of the latest request.
		cpmAdListener = new AdListener();

		// Fail the ad if it isn't returned within 30 seconds
		clearTimer();
		// The previous timer is cancelled first, so at most one timeout per helper is pending.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Posted to the handler rather than called here, since a TimerTask runs on the
				// timer's own background thread.
				handler.post(failAd);
			}
		}, 30000);

		MLCPMNetworks.loadNetworkAd(adType, adSource, isCoppaComplied,isTestMode,cpmAdListener);
	}

	/**
	 * Clear Timer object
	 */
	private void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			if (handler != null) {
				// Also drops a timeout that was already posted but has not run yet; this happens
				// only when a timer existed.
				handler.removeCallbacks(failAd);
			}
		}
	}

	/**
	 * Called on timeout to report the current ad as failed.
	 */
	Runnable failAd = new Runnable() {

		@Override
		public void run() {
			MLUtils.log("Ad Failed because of Timeout.", true,
					MLLogger.Error);
			// Passes the current adSource as the code, so the failure guard matches and the
			// waterfall advances.
			cpmAdListener.cpmAdFailedWithError("No ad found.",adSource);
		}
	};

	/**
	 * Ad listeners for notifying success/fail/click/dismiss about ad.
	 * 
	 */
	public class AdListener implements MLCPMNetworkCallback {

		@Override
		public void cpmAdDidShow() {
			clearTimer();

			MLUtils.logEntry(isLogging,adSource,isCoppaComplied,isTestMode,true,"Ad Showed.");
			
			// The tracking results are ignored here, since every callback method is empty.
			MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(mContext, adSource, trackingCode, placementId,	new MLEventTrackCallback() {
				
				@Override
				public void onEventVideoViewTrack(boolean videoViewEventTracked) {}
				
				@Override
				public void onEventImpressionTrack(boolean impressionEventTracked) {}
				
				@Override
				public void onEventClickTrack(boolean clickEventTracked) {}
			});
			
			// The plain listener takes priority; the placement-ID listener is used only when
			// adListener is null.
			if(adListener != null){
				MLUtils.log("Ad has shown.", MLLogger.Info);
				adListener.adDidShow();
			}else{
				MLUtils.log("Ad has shown for placement ID : "+placementId, MLLogger.Info);
				adListenerWithPid.adDidShowForPlacementId(placementId);
			}
		}

		@Override
		public void cpmAdDidHide() {
			clearTimer();
			if(adListener != null){
				MLUtils.log("Ad is hidden.", MLLogger.Info);
				adListener.adDidHide();
			}else{
				MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
				adListenerWithPid.adDidHideForPlacementId(placementId);
			}
			
			// A reward is sent only for rewarded video, and only when the reward name is not blank
			// and the count is above zero.
			if(adType == MLAdType.AD_VIDEO && adSubType == MLAdSubType.AD_REWARDED){
				TelvifenRewardInfo rewardDetail = new TelvifenRewardInfo();
				rewardDetail.setRewardName(adMap.get(placementId).getRewardItemName());
				rewardDetail.setRewardCount(adMap.get(placementId).getRewardCount());
				
				if(adMap.get(placementId).getRewardItemName().trim().length()>0 && adMap.get(placementId).getRewardCount() > 0){
					if(adListener!=null){
						adListener.onRewardReceived(rewardDetail);
					}else{
						adListenerWithPid.onRewardReceived(rewardDetail);
					}
				}
			}
		}

		@Override
		public void cpmAdAvailable() {
			clearTimer();
			adMap = TelvifenSDK.getAdMapInstance();
			// Records which network filled, so later reads of the placement's details see the ad
			// as loaded.
			if(adMap!=null && adMap.get(placementId)!= null){
				adMap.get(placementId).setIsAdLoaded(true);
				adMap.get(placementId).setAdSource(adSource);
			} else {
				adMap = TelvifenSDK.getAdMapInstance();
				if(adMap.get(placementId)!= null){
					adMap.get(placementId).setIsAdLoaded(true);
					adMap.get(placementId).setAdSource(adSource);
				}
			}
			if(adListener != null){
				MLUtils.log("Ad Success for = "+adSource, true,MLLogger.Error);
				MLUtils.log("New ad available to show.", MLLogger.Info);
				adListener.adAvailable();
			}else{
				adListenerWithPid.adAvaialbleForPlacementId(placementId);
			}
		}

		@Override
		public void cpmOnRewardReceived(TelvifenRewardInfo rewardDetail) {
			
		}

		@Override
		public void cpmAdFailedWithError(String error,String code) {
			// Ignores failures whose code names another network, such as a late report from a
			// network already passed over.
			if(adSource.equals(code)){
				clearTimer();

				MLUtils.log(adSource+" - "+error,true, MLLogger.Error);

				MLUtils.logEntry(isLogging,adSource,isCoppaComplied,isTestMode,false,error);
				
				// Loading next ecpm ad
				index++;
				// For networks {"A","B"}: A fails, index becomes 1 and B loads; B fails, index
				// becomes 2 and the listener gets "No ad found."
				if (index < cpmNetworks.length) {
					adSource = cpmNetworks[index];
					// A null or blank entry stops the waterfall with a failure instead of trying
					// later entries.
					if (adSource != null && adSource.trim().length() > 0) {
						fetchAd(adSource);
					} else {
						if(adListener!=null){
							MLUtils.log("Ad failed to load.", MLLogger.Info);
							adListener.adFailedWithError("No ad found.");
						}else{
							MLUtils.log("Ad failed to load for placement ID", MLLogger.Info);
							adListenerWithPid.adFailedForPlacementId(placementId,"No ad found.");
						}
					}
				} else {
					if(adListener!=null){
						adListener.adFailedWithError("No ad found.");
					}else{
						adListenerWithPid.adFailedForPlacementId(placementId,"No ad found.");
					}
				}
			}
		}
	}
}
