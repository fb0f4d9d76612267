/*
 * Serves as the entry point that starts sessions, then fetches, caches and shows ads, each kept
 * under a placement id. initSDKWithAppKey checks the API level and app key, starts session
 * watching, and asks for app details; the result comes back through detailsLoaded. cacheAd and
 * cacheAdWithPlacementId call getAdvertisement, which posts a request and turns the JSON reply
 * into a string map. Their callbacks build an MLAdDetailsModel in the static adMap and load it by
 * type: HTML at once, VAST through a VASTPlayer, video or interstitial through async tasks, or CPM
 * networks through MLECPMHelper. The show methods read adMap back to pick an activity, player or
 * helper, and do nothing while the app is in the background. Context, activity, listeners, adMap
 * and session timing are static, so every instance shares them until onDestroy clears them.
 */
package com.telvifen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.telvifen.activity.MLECPMHelper;
import com.telvifen.activity.MLInterstitialActivity;
import com.telvifen.activity.MLVideoActivity;
import com.telvifen.activity.MLWebViewActivity;
import com.telvifen.activity.MLWebViewActivitySample;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;
import com.telvifen.enums.MLCPMNetworks;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLGetAdvertisementCallback;
import com.telvifen.interfaces.MLGetDetailsCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.network.MLInterstitialCacheAdsAsyncTask;
import com.telvifen.network.MLVideoCacheAdsAsyncTask;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.sessions.MLAppStateWatcher;
import com.telvifen.sessions.MLJobScheduler;
import com.telvifen.utils.MLAppConstants;
import com.telvifen.utils.MLGetDetails;
import com.telvifen.utils.MLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.vast.VASTPlayer;

public final class TelvifenSDK implements MLGetDetailsCallback {

	/**
	 * Receives init success or failure. Every outcome of initSDKWithAppKey and detailsLoaded calls
	 * it directly, so setSDKListener must be called before init.
	 */
	private TelvifenSDKListener sdkListener;
	/**
	 * Lets initSessions run only on the first init call that passes validation on this instance. A
	 * failed key check leaves it true, so a later call can still start sessions.
	 */
	private boolean isFirst = true;
	/**
	 * Set once the job scheduler has started; onDestroy stops the scheduler only when this is
	 * true.
	 */
	private boolean isActive = false;
	/**
	 * Written by sAppStateChangedCallback on each foreground or background change. All show
	 * methods return at once while it is true.
	 */
	private static boolean isBackground = false;

	public boolean isLogEnabled = true;
	/**
	 * Runs sAppStateWatcher as a job; created and started in initSessions and stopped in
	 * onDestroy.
	 */
	private static MLJobScheduler sJobDispatcher;
	private static MLAppStateWatcher sAppStateWatcher;
	/**
	 * Wall-clock milliseconds of the last move to the background. The initial 0 means the app has
	 * not been backgrounded yet, so the first return to the foreground does not compare times.
	 */
	private static long sBackgroundingTime = 0;
	/**
	 * Background time in milliseconds (30 seconds) after which a return to the foreground gets a
	 * new session id.
	 */
	private static long sSessionTimeout = 30000;

	/**
	 * Ad Instance Variables
	 */
	private static HashMap<String, MLAdDetailsModel> adMap;
	/**
	 * Application context from the constructor. initSDKWithAppKey replaces it with whatever
	 * context the caller passes in.
	 */
	private static Context mContext;
	/**
	 * The shared instance, replaced by every constructor call and cleared by onDestroy.
	 */
	private static TelvifenSDK telviFenObj;
	/**
	 * Static so that anonymous callbacks and showVASTAd can reach the listener for the fixed key
	 * m_o_b_l_y_f_d_e_f_a_u_l_t_a_d.
	 */
	private static TelvifenAdListener adListener;
	/**
	 * Placement listener, shared the same way. Each cacheAdWithPlacementId or cacheInMobiHtmlAd
	 * call replaces it for all placements.
	 */
	private static TelvifenAdListenerWithPlacementId adListenerWithPid;
	/**
	 * Kept so that detailsLoaded can pass an Activity to MLCPMNetworks.initiateNetwork.
	 */
	private static Activity activity;

	/**
	 * VAST Instance Variables: one player per placement
	 */
	private HashMap<String, VASTPlayer> vastPlayers = new HashMap<String, VASTPlayer>();
	/**
	 * Passed to every MLECPMHelper.init call; nothing in this class sets it to true.
	 */
	private boolean isLogging = false;

	/**
	 * Method to initialise TelvifenSDK using activity
	 * 
	 * @param activity
	 */
	public TelvifenSDK(Activity activity) {
		// Static fields keep the application context, not the Activity, for later intents and
		// asset access.
		mContext = activity.getApplicationContext();
		TelvifenSDK.activity = activity;
		// Every construction replaces the shared instance, so getInstance() returns the newest
		// object even when it was built with new.
		telviFenObj = this;
		// The map is created only when absent, so later constructions keep cached ads. After
		// onDestroy sets it to null, the next construction makes a new one.
		if (adMap == null)
			adMap = new HashMap<String, MLAdDetailsModel>();
	}

	/**
	 * Method to get or create new object of TelvifenSDK using activity
	 * 
	 * @param activity
	 * @return TelvifenSDK Object
	 */
	public static TelvifenSDK getInstance(Activity activity) {
		// A new instance is built only when none exists; otherwise the activity argument is
		// ignored and the existing object is returned.
		if (telviFenObj == null) {
			telviFenObj = new TelvifenSDK(activity);
			TelvifenSDK.activity = activity;
		}
		return telviFenObj;
	}

	/**
	 * Method to get object of TelvifenSDK
	 * 
	 * @return TelvifenSDK Object
	 */
	public static TelvifenSDK getInstance() {
		// Null before any construction and after onDestroy.
		return telviFenObj;
	}

	/**
	 * Method to get the Telvifen SDK version
	 * 
	 * @return Telvifen SDK version
	 */
	public static String getSdkVersion() {
		return "1.1";
	}

	/**
	 * Method to set the log level
	 * 
	 * @param userSetLogLevel
	 */
	public void setTelviFenLogLevel(int userSetLogLevel) {
		MLUtils.setLogType(userSetLogLevel);
	}

	/**
	 * Method to enable or disable app logs
	 * 
	 * @param visibility
	 */
	public void shouldShowLog(boolean visibility) {
		this.isLogEnabled = visibility;
	}

	/**
	 * Method to get static map of the ads
	 * 
	 * @return map of placement id to ad details
	 */
	public static HashMap<String, MLAdDetailsModel> getAdMapInstance() {
		// Returns the live shared map itself, which the async cache tasks and activities use to
		// find models by placement id. Null after onDestroy.
		return adMap;
	}

	/**
	 * Method to set the unique user id
	 * 
	 * @param uniqueUserId
	 */
	public void setUniqueUserId(String uniqueUserId) {
		MLWSConstant.setUniqueUserId(uniqueUserId);
	}

	/**
	 * The user id is stored and the image copy started before any check, so both happen even when
	 * validation fails. Success is reported later through detailsLoaded, not here.
	 */
	@SuppressLint("NewApi")
	public void initSDKWithAppKey(Context context, String appKey, String userId) {
		MLUtils.log("Telvifen SDK Version = " + getSdkVersion(), MLLogger.Info);

		MLWSConstant.setUniqueUserId(userId);
		// The copy runs on its own thread, using the mContext present at this moment, which is
		// still the constructor's application context on the first call.
		copyImagesToFilesDir();

		// GINGERBREAD_MR1 is API level 10, the level named in the failure message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (appKey != null && appKey.trim().length() > 0) {
				// From here on, requests and intents use the caller's context instead of the
				// constructor's application context.
				mContext = context;
				MLAppConstants.APP_KEY = appKey;

				// Keeps repeated init calls on the same instance from starting a second scheduler
				// or sending another details request.
				if (isFirst) {
					initSessions();
					isFirst = false;
				}
			} else {
				MLUtils.log(
						"Your Application Key is missing. Kindly provide Application Key for your app from telvifen developer’s portal.",
						MLLogger.Info);
				sdkListener
						.telvifenInitSdkFailedWithError("Your Application Key is missing. Kindly provide Application Key for your app from telvifen developer’s portal.");
			}
		} else {
			MLUtils.log(
					"This SDK will works on the android api level greater than or equals to 10. \n set minSdkVersion is 10 or higher in your AndroidManifest.xml.",
					MLLogger.Info);
			sdkListener
					.telvifenInitSdkFailedWithError("This SDK will works on the android api level greater than or equals to 10. \n set minSdkVersion is 10 or higher in your AndroidManifest.xml.");
		}
	}

	/**
	 * Copies the bundled asset images into the app's files directory
	 */
	private void copyImagesToFilesDir() {
		// For each MLResourceImages constant, opens the asset of the same name and copies it once
		// into files/telvifen_images. It then records the absolute path on the constant, whether
		// the file was just written or already there. Any exception stops the loop for the
		// remaining images and is only printed.
		Thread imgCopyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (MLResourceImages image : MLResourceImages.values()) {
						InputStream is = mContext.getAssets().open(
								image.imageName);
						if (is != null) {
							File dir = new File(mContext.getFilesDir()
									+ "/telvifen_images");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							File file = new File(dir, image.imageName);
							if (!file.exists()) {
								FileOutputStream fos = new FileOutputStream(
										file);
								byte[] buffer = new byte[1024];
								int bufferLength = 0; // used to store a
														// temporary size of the
														// buffer
								try {
									// read returns -1 at end of stream, and each pass writes only
									// the bytes actually read. For example, a 2500-byte asset is
									// written as 1024, 1024 and then 452 bytes.
									while ((bufferLength = is.read(buffer)) > 0) {
										fos.write(buffer, 0, bufferLength);
									}
								} finally {
									// Closing in finally keeps the output stream from staying open
									// if a read or write throws.
									fos.close();
								}
							}
							// The input stream is closed whether the file was just written or
							// already existed.
							is.close();
							// Runs even when the file existed already, so each run sets the path
							// again.
							image.setImageUrl(file.getAbsolutePath());
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		imgCopyThread.start();
	}

	/**
	 * Listener method for getting the status of initSDKWithAppKey()
	 * 
	 * @param sdkListener
	 */
	public void setSDKListener(TelvifenSDKListener sdkListener) {
		this.sdkListener = sdkListener;
	}

	/**
	 * Adlistener for the ad to listen the Ad event methods
	 * 
	 * @param adListenerWithPId
	 */
	public void setTelvifenAdListenerWithPlacementId(
			TelvifenAdListenerWithPlacementId adListenerWithPId) {
		// Static, so one setter call serves every instance and every placement.
		TelvifenSDK.adListenerWithPid = adListenerWithPId;
	}

	public static TelvifenAdListenerWithPlacementId getAdListenerWithPlacementId() {
		return adListenerWithPid;
	}

	/**
	 * Adlistener for the ad to listen the Ad event methods
	 * 
	 * @param adListener
	 */
	public void setTelvifenAdListener(TelvifenAdListener adListener) {
		TelvifenSDK.adListener = adListener;
	}

	public static TelvifenAdListener getTelvifenAdListener() {
		return adListener;
	}

	// ////////////////////////////
	// ///// CALL BACKS //////////
	// ///////////////////////////

	/** Interface call back after requesting the App Specific details **/
	@Override
	public void detailsLoaded(boolean result) {
		// Called back by the MLGetDetails request that initSessions starts, with the latest
		// instance as the callback. The CPM networks are started only after success, using the
		// stored activity and the COPPA and test-mode flags held by MLWSConstant.
		if (result) {
			MLUtils.log("Telvifen SDK initialised successfully.",
					MLLogger.Info);
			sdkListener.telvifenInitSdkSuccessful();

			MLCPMNetworks.initiateNetwork(activity, MLWSConstant.getCoppaComplied(), MLWSConstant.getTestMode());

		} else {
			MLUtils.log(
					"Telvifen SDK initialisation failed, please make sure you are using correct Application Key and internet connection is available.",
					MLLogger.Info);
			sdkListener
					.telvifenInitSdkFailedWithError("Telvifen SDK initialisation failed, please make sure you are using correct Application Key and internet connection is available.");
		}

	}

	/**********************************************************************
	 * 
	 * CACHING THE ADS
	 * 
	 */
	/**
	 * Cache and show the ad
	 * 
	 * @param adListener
	 */
	public void cacheAd(final TelvifenAdListener adListener) {

		// Stored before the request so that the VAST callbacks, showVASTAd and the CPM fallback
		// all reach this listener. A later call replaces it for any ad still loading.
		TelvifenSDK.adListener = adListener;
		// getAdvertisement leaves this fixed key out of the request, so the server chooses the ad.
		getAdvertisement("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
				new MLGetAdvertisementCallback() {

					@Override
					public void adFetchedSuccess(
							HashMap<String, String> adDetailsMap) {
						// Builds the model from the string map made by getAdvertisement, whose
						// keys depend on which success code the server returned.
						MLAdDetailsModel adModel = new MLAdDetailsModel();

						adModel.setAdSource(adDetailsMap.get("ad_source"));
						adModel.setCampaignId(adDetailsMap.get("campaign_id"));
						adModel.setTrackingCode(adDetailsMap
								.get("tracking_code"));

						adModel.setRewardItemName(adDetailsMap
								.get("reward_item_name"));
						adModel.setRewardCount(Integer.parseInt(adDetailsMap
								.get("reward_count")));

						// Clearing the tracking flags makes a freshly cached ad report impression,
						// view and click events again.
						adModel.setImpressionEventTracked(false);
						adModel.setVideoViewEventTracked(false);
						adModel.setClickEventTracked(false);

						// -------------
						if (adDetailsMap.get("ad_type").equals("3")) {

							adModel.setAdType(MLAdType.AD_HTML);
							adModel.setHtml(adDetailsMap.get("html"));

						} else if (adDetailsMap.get("ad_type").equals("4")) {

							adModel.setAdType(MLAdType.AD_VAST);

							// Contains the VAST String
							adModel.setHtml(adDetailsMap.get("vast"));
							adModel.setAdSubType(MLAdSubType.AD_NONREWARDED);
							adModel.setSkipVideoDuration(adDetailsMap
									.get("skip_duration"));
						} else {
							adModel.setCampaignType(adDetailsMap
									.get("campaign_type"));
							adModel.setTrackingUrl(adDetailsMap
									.get("trackingUrl"));
							adModel.setAppName(adDetailsMap.get("app_name"));
							adModel.setStoreUrl(Uri.parse(adDetailsMap
									.get("app_store_url")));
							adModel.setPlatformType(Integer
									.parseInt(adDetailsMap
											.get("ad_platform_type")));

							// Only "1" is rewarded. Non-MFT sources are given "2" by
							// getAdvertisement, so they always end up non-rewarded.
							if (adDetailsMap.get("ad_sub_type").equals("1")) {
								adModel.setAdSubType(MLAdSubType.AD_REWARDED);
							} else {
								adModel.setAdSubType(MLAdSubType.AD_NONREWARDED);
							}
						}

						// Sets interstitial or video for the types the first chain left without an
						// ad type, and reads the video-only options.
						if (adDetailsMap.get("ad_type").equals("1")) {
							adModel.setAdType(MLAdType.AD_INTERSTITIAL);
						} else if (adDetailsMap.get("ad_type").equals("2")) {
							adModel.setAdType(MLAdType.AD_VIDEO);

							// Check skip_video value
							if (adDetailsMap.get("skip_video").equals("1")) {
								adModel.setIsSkipVideoEnabled(true);
								adModel.setSkipVideoDuration(adDetailsMap
										.get("skip_duration"));
							} else {
								adModel.setIsSkipVideoEnabled(false);
							}

							// Check mute_video value
							if (adDetailsMap.get("mute_video").equals("1")) {
								adModel.setMuteVideoDefault(true);
							} else {
								adModel.setMuteVideoDefault(false);
							}

							// Check change_orientation value
							if (adDetailsMap.get("change_orientation").equals(
									"1")) {
								adModel.setIsChangeOrientationEnabled(true);
							} else {
								adModel.setIsChangeOrientationEnabled(false);
							}

							// Set rating and rate_count
							if (adDetailsMap.get("app_rating") != null)
								adModel.setAppRating(Float.parseFloat(adDetailsMap
										.get("app_rating")));
							else
								adModel.setAppRating(Float.parseFloat("0.0"));

							// Commas are removed before parsing, so "12,345" is stored as 12345. A
							// missing value becomes 0.
							if (adDetailsMap.get("app_rate_count") != null) {
								String rateCount = adDetailsMap.get("app_rate_count");

								if (rateCount != null) {
									rateCount = rateCount.replace(",", "");
									adModel.setAppRateCount(Long
											.parseLong(rateCount));
								} else {
									adModel.setAppRateCount(Long.parseLong("0"));
								}
							} else {
								adModel.setAppRateCount(Long.parseLong("0"));
							}
						}

						// Stored before loading so that the VAST callbacks and cache tasks can
						// find the model under the key. Caching again replaces the earlier model.
						adMap.put("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
								adModel);
						// HTML markup is already in the reply, so the ad counts as loaded at once
						// and the listener hears right away.
						if (adDetailsMap.get("ad_type").equals("3")) {

							adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
									.setIsAdLoaded(true);
							adListener.adAvailable();
						} else if (adDetailsMap.get("ad_type").equals("4")) {

							// Start loading of vast ad; it is loaded once the player is ready
							vastPlayers.put("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d", new VASTPlayer(mContext,
									new VASTPlayer.VASTPlayerListener() {
										@Override
										public void vastReady() {
											adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
													.setIsAdLoaded(true);
											TelvifenSDK.adListener.adAvailable();
										}

										@Override
										public void vastError(int error) {
											TelvifenSDK.adListener
													.adFailedWithError("Cant Load Ad");
										}

										// Dismissal removes the model, so isAdAvailable returns
										// false until the ad is cached again.
										@Override
										public void vastDismiss() {
											TelvifenSDK.adListener.adDidHide();
											adMap.remove("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d");
										}

										@Override
										public void vastComplete() {

										}

										@Override
										public void vastClick() {

											// The click goes to the tracking service with the
											// stored source and tracking code. The model is
											// removed only when the click-track callback returns,
											// whatever its result.
											MLAdEventTrack.EventTypeClicked
													.telvifenAdTrackingMethod(
															mContext,
															adMap
																	.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
																	.getAdSource(),
															adMap
																	.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
																	.getTrackingCode(),
															"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
															new MLEventTrackCallback() {

																@Override
																public void onEventVideoViewTrack(
																		boolean isSuccess) {

																}

																@Override
																public void onEventImpressionTrack(
																		boolean isSuccess) {

																}

																@Override
																public void onEventClickTrack(
																		boolean isSuccess) {
																	adMap.remove("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d");

																}
															});
										}

									}));
							// The VAST markup was stored in the html field, so it is read back
							// from there to start loading.
							vastPlayers.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d").loadVideoWithData(adModel.getHtml());
						} else if (adDetailsMap.get("ad_type").equals("2")) {
							// Video and image URLs go to the async task along with the shared map,
							// key and listener. The app icon is passed as well.
							new MLVideoCacheAdsAsyncTask(mContext, adMap,
									"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
									TelvifenSDK.adListener, adDetailsMap
											.get("video_file_path"),
									adDetailsMap.get("portrait_image_file_path"),
									adDetailsMap
											.get("landscape_image_file_path"),
									adDetailsMap.get("app_icon"));
						} else {
							// For non-MFT sources, getAdvertisement put the same ad_creative URL
							// under both the portrait and landscape keys.
							new MLInterstitialCacheAdsAsyncTask(adMap,
									"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
									TelvifenSDK.adListener)
									.execute(adDetailsMap
											.get("portrait_image_file_path"),
											adDetailsMap
													.get("landscape_image_file_path"));
						}
					}

					@Override
					public void adFetchedFail(String errorMessage) {
						// The error is logged and passed on unchanged to the listener stored for
						// this request.
						MLUtils.log(errorMessage, true,
								MLLogger.Info);
						MLUtils.log("Ad failed to load.",
								MLLogger.Info);
						adListener.adFailedWithError(errorMessage);
					}

					/**
					 * Falls back to caching the ad from the given CPM networks
					 */
					@Override
					public void adFetchedFail(JSONArray cpmNetworks,
							HashMap<String, String> adDetailsMap) {
						// The server sent a network priority list instead of an ad. The model
						// keeps only type, tracking and reward data, and any type other than "2"
						// is treated as interstitial.
						MLAdDetailsModel adModel = new MLAdDetailsModel();

						MLAdType adType;
						if (adDetailsMap.get("ad_type").equals("2")) {
							adModel.setAdType(MLAdType.AD_VIDEO);
							adType = MLAdType.AD_VIDEO;
						} else {
							adModel.setAdType(MLAdType.AD_INTERSTITIAL);
							adType = MLAdType.AD_INTERSTITIAL;
						}

						// The CPM path always asks for a rewarded sub type, whatever the server
						// sent.
						MLAdSubType adSubType = MLAdSubType.AD_REWARDED;
						adModel.setTrackingCode(adDetailsMap
								.get("tracking_code"));

						adModel.setRewardItemName(adDetailsMap
								.get("reward_item_name"));
						adModel.setRewardCount(Integer.parseInt(adDetailsMap
								.get("reward_count")));

						adMap.put("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
								adModel);

						// The placement listener is null here, so cacheAnyAd reports any failure
						// to the plain listener.
						cacheAnyAd("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d",
								cpmNetworks, adType, adSubType,
								adDetailsMap.get("tracking_code"), TelvifenSDK.adListener,
								null);

					}

				});
	}

	/**
	 * Method to show the ad
	 */
	public void showAd() {
		// Ads are never launched while the app is in the background; the call just returns.
		if (TelvifenSDK.isBackground) {
			return;
		}
		if (adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d") == null) {
			MLUtils.log("No ad found.", MLLogger.Error);
			return;
		}

		String adSource = adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
				.getAdSource();
		MLAdType adType = adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
				.getAdType();

		// VAST and HTML are matched by type first. Next, the four listed sources are shown by the
		// SDK's own activities, and everything else goes to the CPM helper that cached it.
		if (adType == MLAdType.AD_VAST) {
			showVASTAd("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d");
		} else if (adType == MLAdType.AD_HTML) {
			mContext.startActivity(new Intent(mContext,
					MLWebViewActivity.class).putExtra("placement_id",
					"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"));
		} else if ("MFT".equals(adSource) || "A4G".equals(adSource)
				|| "CLM".equals(adSource) || "CKY".equals(adSource)) {
			// These sources also need the loaded flag that the cache tasks set; otherwise only a
			// log line is written.
			if (adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d") != null
					&& adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
							.getIsAdLoaded()) {
				// Interstitials open MLInterstitialActivity. Any other type from these sources
				// opens MLVideoActivity with isReplay false.
				if (adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
						.getAdType().equals(MLAdType.AD_INTERSTITIAL)) {
					mContext.startActivity(new Intent(mContext,
							MLInterstitialActivity.class).putExtra(
							"placement_id",
							"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"));
				} else {
					mContext.startActivity(new Intent(mContext,
							MLVideoActivity.class).putExtra("isReplay", false)
							.putExtra("placement_id",
									"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"));
				}
			} else {
				MLUtils.log("No ad found.",
						MLLogger.Error);
			}
		} else {
			showAnyAd("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d");
		}
	}

	/**
	 * Method to cache ads from CPM(others) networks
	 * 
	 * @param placementId
	 * @param cpmNetworks
	 * @param adType
	 * @param adSubType
	 * @param trackingCode
	 * @param adListener
	 * @param adListenerWithPId
	 */
	private void cacheAnyAd(String placementId, JSONArray cpmNetworks,
			MLAdType adType, MLAdSubType adSubType, String trackingCode,
			TelvifenAdListener adListener,
			TelvifenAdListenerWithPlacementId adListenerWithPId) {
		// Keeps each entry's "portal" in server order, so the helper gets the networks in priority
		// order. A JSONException, such as an entry with no portal, is only printed and no listener
		// is called.
		try {

			ArrayList<String> networkArrayList = new ArrayList<String>();

			for (int i = 0; i < cpmNetworks.length(); i++) {
				JSONObject network = cpmNetworks.getJSONObject(i);
				networkArrayList.add(network.get("portal").toString());
			}

			String[] networkList = networkArrayList
					.toArray(new String[networkArrayList.size()]);

			if (networkArrayList.size() > 0) {

				// The helper is looked up per context and placement id, so showAnyAd can later
				// reach the same helper with the same id.
				MLECPMHelper cpmHelper = MLECPMHelper.getInstance(mContext, placementId);

				/* isLogging true for enabling logs */
				cpmHelper.init(networkList, placementId, trackingCode, adType,
						adSubType, adListener, adListenerWithPId, isLogging);

			} else {
				// With no networks listed, the failure goes to the plain listener when one was
				// given, otherwise to the placement listener.
				if (adListener != null) {

					MLUtils.log("Ad failed to load.", MLLogger.Info);

					adListener.adFailedWithError("No ad found.");
				} else {
					MLUtils.log("Ad failed to load for placement ID",
							MLLogger.Info);

					adListenerWithPId.adFailedForPlacementId(placementId,
							"No ad found.");
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Method to show the ad from CPM(others) networks
	 */
	private void showAnyAd(String placementId) {
		// Reads the type stored by the CPM fallback, so the helper shows an interstitial or a
		// video to match what it cached.
		MLAdType adtype = adMap.get(placementId).getAdType();
		MLECPMHelper cpmHelper = MLECPMHelper.getInstance(mContext, placementId);
		cpmHelper.showAd(adtype);
	}

	/**
	 * 
	 * @param placementId
	 * @param adListenerWithPId
	 */
	public void cacheAdWithPlacementId(final String placementId,
			final TelvifenAdListenerWithPlacementId adListenerWithPId) {

		// Works like cacheAd, but the model is keyed by placementId and results go to the
		// placement listener. That listener is also stored statically for showVASTAd and the CPM
		// fallback.
		TelvifenSDK.adListenerWithPid = adListenerWithPId;
		getAdvertisement(placementId, new MLGetAdvertisementCallback() {

			@Override
			public void adFetchedSuccess(HashMap<String, String> adDetailsMap) {
				MLAdDetailsModel adModel = new MLAdDetailsModel();

				adModel.setAdSource(adDetailsMap.get("ad_source"));
				adModel.setCampaignId(adDetailsMap.get("campaign_id"));
				adModel.setTrackingCode(adDetailsMap.get("tracking_code"));

				adModel.setRewardItemName(adDetailsMap.get("reward_item_name"));
				adModel.setRewardCount(Integer.parseInt(adDetailsMap
						.get("reward_count")));

				adModel.setImpressionEventTracked(false);
				adModel.setVideoViewEventTracked(false);
				adModel.setClickEventTracked(false);

				// -------------
				if (adDetailsMap.get("ad_type").equals("3")) {

					adModel.setAdType(MLAdType.AD_HTML);
					adModel.setHtml(adDetailsMap.get("html"));

				} else if (adDetailsMap.get("ad_type").equals("4")) {

					adModel.setAdType(MLAdType.AD_VAST);

					// Contains the VAST String
					adModel.setHtml(adDetailsMap.get("vast"));
					adModel.setAdSubType(MLAdSubType.AD_NONREWARDED);
					adModel.setSkipVideoDuration(adDetailsMap
							.get("skip_duration"));
				} else {
					adModel.setCampaignType(adDetailsMap.get("campaign_type"));
					adModel.setTrackingUrl(adDetailsMap.get("trackingUrl"));
					adModel.setAppName(adDetailsMap.get("app_name"));
					adModel.setStoreUrl(Uri.parse(adDetailsMap
							.get("app_store_url")));
					adModel.setPlatformType(Integer.parseInt(adDetailsMap
							.get("ad_platform_type")));

					if (adDetailsMap.get("ad_sub_type").equals("1")) {
						adModel.setAdSubType(MLAdSubType.AD_REWARDED);
					} else {
						adModel.setAdSubType(MLAdSubType.AD_NONREWARDED);
					}
				}

				if (adDetailsMap.get("ad_type").equals("1")) {
					adModel.setAdType(MLAdType.AD_INTERSTITIAL);
				} else if (adDetailsMap.get("ad_type").equals("2")) {
					adModel.setAdType(MLAdType.AD_VIDEO);

					// Check skip_video value
					if (adDetailsMap.get("skip_video").equals("1")) {
						adModel.setIsSkipVideoEnabled(true);
						adModel.setSkipVideoDuration(adDetailsMap
								.get("skip_duration"));
					} else {
						adModel.setIsSkipVideoEnabled(false);
					}

					// Check mute_video value
					if (adDetailsMap.get("mute_video").equals("1")) {
						adModel.setMuteVideoDefault(true);
					} else {
						adModel.setMuteVideoDefault(false);
					}

					// Check change_orientation value
					if (adDetailsMap.get("change_orientation").equals("1")) {
						adModel.setIsChangeOrientationEnabled(true);
					} else {
						adModel.setIsChangeOrientationEnabled(false);
					}

					// Set rating and rate_count
					if (adDetailsMap.get("app_rating") != null)
						adModel.setAppRating(Float.parseFloat(adDetailsMap
								.get("app_rating")));
					else
						adModel.setAppRating(Float.parseFloat("0.0"));

					if (adDetailsMap.get("app_rate_count") != null) {
						String rateCount = adDetailsMap.get("app_rate_count");

						if (rateCount != null) {
							rateCount = rateCount.replace(",", "");
							adModel.setAppRateCount(Long.parseLong(rateCount));
						} else {
							adModel.setAppRateCount(Long.parseLong("0"));
						}
					} else {
						adModel.setAppRateCount(Long.parseLong("0"));
					}
				}

				// Stored before loading, replacing any earlier model for this placement, so
				// callbacks and tasks can find it by id.
				adMap.put(placementId, adModel);
				// HTML is ready at once; VAST waits for vastReady; video and interstitial assets
				// go to the async tasks.
				if (adDetailsMap.get("ad_type").equals("3")) {

					adMap.get(placementId).setIsAdLoaded(true);

					adListenerWithPId.adAvaialbleForPlacementId(placementId);
				} else if (adDetailsMap.get("ad_type").equals("4")) {

					// Start loading of vast ad; it is loaded once the player is ready

					vastPlayers.put(placementId, new VASTPlayer(mContext,
							new VASTPlayer.VASTPlayerListener() {
								@Override
								public void vastReady() {
									adMap.get(placementId).setIsAdLoaded(true);
									adListenerWithPId
											.adAvaialbleForPlacementId(placementId);
								}

								@Override
								public void vastError(int error) {
									adListenerWithPId.adFailedForPlacementId(
											placementId, "Cant Load Ad");
								}

								@Override
								public void vastDismiss() {
									adListenerWithPId
											.adDidHideForPlacementId(placementId);
									// Removing the model on dismissal makes
									// isAdAvailableForPlacementId return false until the placement
									// is cached again.
									adMap.remove(placementId);

								}

								@Override
								public void vastComplete() {

								}

								@Override
								public void vastClick() {

									MLAdEventTrack.EventTypeClicked
											.telvifenAdTrackingMethod(
													mContext,
													adMap.get(placementId)
															.getAdSource(),
													adMap.get(placementId)
															.getTrackingCode(),
													placementId,
													new MLEventTrackCallback() {

														@Override
														public void onEventVideoViewTrack(
																boolean isSuccess) {

														}

														@Override
														public void onEventImpressionTrack(
																boolean isSuccess) {

														}

														@Override
														public void onEventClickTrack(
																boolean isSuccess) {
															// The model is removed after click tracking returns,
															// so this placement must be cached again before the
															// next show.
															adMap.remove(placementId);

														}
													});

								}

							}));
					vastPlayers.get(placementId).loadVideoWithData(adModel.getHtml());

				} else if (adDetailsMap.get("ad_type").equals("2")) {
					new MLVideoCacheAdsAsyncTask(mContext, adMap, placementId,
							adListenerWithPId, adDetailsMap
									.get("video_file_path"), adDetailsMap
									.get("portrait_image_file_path"),
							adDetailsMap.get("landscape_image_file_path"),
							adDetailsMap.get("app_icon"));
				} else {
					new MLInterstitialCacheAdsAsyncTask(adMap, placementId,
							adListenerWithPId)
							.execute(
									adDetailsMap
											.get("portrait_image_file_path"),
									adDetailsMap
											.get("landscape_image_file_path"));
				}
			}

			@Override
			public void adFetchedFail(String errorMessage) {

				MLUtils.log("Ad failed to load for placement ID : "
						+ placementId, MLLogger.Info);
				adListenerWithPId
						.adFailedForPlacementId(placementId, errorMessage);
			}

			/*
			 * Falls back to caching the ad from the given CPM networks
			 */
			@Override
			public void adFetchedFail(JSONArray cpmNetworks,
					HashMap<String, String> adDetailsMap) {
				MLAdDetailsModel adModel = new MLAdDetailsModel();

				MLAdType adType;
				// Any type other than "2" falls back to interstitial for the CPM helper.
				if (adDetailsMap.get("ad_type").equals("2")) {
					adModel.setAdType(MLAdType.AD_VIDEO);
					adType = MLAdType.AD_VIDEO;
				} else {
					adModel.setAdType(MLAdType.AD_INTERSTITIAL);
					adType = MLAdType.AD_INTERSTITIAL;
				}

				MLAdSubType adSubType = MLAdSubType.AD_REWARDED;
				adModel.setTrackingCode(adDetailsMap.get("tracking_code"));

				adModel.setRewardItemName(adDetailsMap.get("reward_item_name"));
				adModel.setRewardCount(Integer.parseInt(adDetailsMap
						.get("reward_count")));

				adMap.put(placementId, adModel);

				// Passes the static placement listener. This is the argument of this call unless a
				// later cacheAdWithPlacementId replaced it in the meantime.
				cacheAnyAd(placementId, cpmNetworks, adType, adSubType,
						adDetailsMap.get("tracking_code"), null,
						TelvifenSDK.adListenerWithPid);

			}

		});

	}

	/**
	 * Uses the same checks and dispatch as showAd, but for the given placement id.
	 */
	public void showAdWithPlacementId(String placementId) {
		if (TelvifenSDK.isBackground) {
			return;
		}
		if (adMap.get(placementId) == null) {
			MLUtils.log("No ad found.", MLLogger.Error);
			return;
		}

		String adSource = adMap.get(placementId).getAdSource();
		MLAdType adType = adMap.get(placementId).getAdType();

		// VAST and HTML are matched by type before the source check, since their models may carry
		// any ad_source.
		if (adType == MLAdType.AD_VAST) {
			showVASTAd(placementId);
		} else if (adType == MLAdType.AD_HTML) {
			mContext.startActivity(new Intent(mContext, MLWebViewActivity.class)
					.putExtra("placement_id", placementId));
		} else if ("MFT".equals(adSource) || "A4G".equals(adSource)
				|| "CLM".equals(adSource) || "CKY".equals(adSource)) {
			if (adMap.get(placementId) != null
					&& adMap.get(placementId).getIsAdLoaded()) {
				if (adMap.get(placementId).getAdType()
						.equals(MLAdType.AD_INTERSTITIAL)) {
					mContext.startActivity(new Intent(mContext,
							MLInterstitialActivity.class).putExtra(
							"placement_id", placementId));
				} else {
					mContext.startActivity(new Intent(mContext,
							MLVideoActivity.class).putExtra("isReplay", false)
							.putExtra("placement_id", placementId));
				}
			} else {
				MLUtils.log("No ad found.",
						MLLogger.Error);
			}
		} else {
			showAnyAd(placementId);
		}

	}

	/**
	 * Method to load Ads
	 */
	private void getAdvertisement(final String placementId,
			final MLGetAdvertisementCallback getAdvertisementCallback) {
		// Square or undefined orientations leave this null; the request then carries the string
		// "null" through the + "" below.
		String orientation = null;
		int orientationConfig = mContext.getResources().getConfiguration().orientation;

		if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
			orientation = "Portrait";
		} else if (orientationConfig == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = "Landscape";
		}

		// Without a connection, no request is made and the callback fails straight away.
		if (MLUtils.isInternetConnected(mContext)) {

			final HashMap<String, String> adDetailMap = new HashMap<String, String>();

			JSONObject parameters = new JSONObject();
			try {
				parameters.put("device_type", MLWSConstant.PRM_FIXED_DEVICE_TYPE);

				parameters.put("secret_token", MLWSConstant.getSecretToken());
				parameters.put("session_id", MLWSConstant.getSessionId());
				parameters.put("orientation", orientation + "");

				// The fixed key and the empty id are left out of the request, so the server
				// chooses the placement.
				if (!placementId
						.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
						&& !placementId.equals(""))
					parameters.put("placement_id", placementId);

			} catch (JSONException e) {
				getAdvertisementCallback
						.adFetchedFail("SDK failed to load ad, please try again.");
			}

			// Every ad request goes to the same endpoint; only the parameters differ.
			String callAdURL = MLWSConstant.ANY_ADVERTISEMENT;

			MLWebServiceHelper.post(mContext, callAdURL, parameters,
					new MLWebServiceCallback() {

						@Override
						public void onSuccess(String successResponse) {
							try {
								JSONObject successObj = new JSONObject(
										successResponse);
								// Tracking and reward fields are copied before the success code is
								// checked, so the CPM fallback can read them too. optString gives
								// an empty string when a field is absent.
								adDetailMap
										.put("tracking_code", successObj
												.optString("tracking_code"));

								adDetailMap
										.put("reward_item_name", successObj
												.optString("reward_item_name"));
								adDetailMap.put("reward_count",
										successObj.optString("reward_count"));

								// The success code chooses the reply shape: a full ad, a CPM
								// network list, a DSP HTML ad or a VAST ad. Any other code reports
								// "No ad found.".
								if (successObj.getInt("success") == MLWSConstant.WS_CODE_RESPONSE_OK) {

									JSONObject adDetailsObj = successObj
											.getJSONObject("ad_details");
									adDetailMap
											.put("ad_source", adDetailsObj
													.optString("ad_source"));

									String adSource = adDetailsObj
											.optString("ad_source");

									// MFT replies carry their own ad_type and asset URLs. Optional
									// keys are copied only when present, so the cache callbacks
									// see null for them and use their defaults.
									if (adSource.equals("MFT")) {
										adDetailMap
												.put("video_file_path",
														adDetailsObj
																.optString("video_file_path"));
										adDetailMap
												.put("portrait_image_file_path",
														adDetailsObj
																.optString("portrait_image_file_path"));
										adDetailMap
												.put("landscape_image_file_path",
														adDetailsObj
																.optString("landscape_image_file_path"));
										adDetailMap
												.put("app_icon",
														adDetailsObj
																.optString("app_icon"));
										adDetailMap.put("app_name",
												adDetailsObj.optString("app_name"));
										adDetailMap
												.put("app_store_url",
														adDetailsObj
																.optString("app_store_url"));
										adDetailMap
												.put("campaign_type",
														adDetailsObj
																.optString("campaign_type"));
										adDetailMap
												.put("campaign_id",
														adDetailsObj
																.optString("campaign_id"));
										adDetailMap.put("ad_type",
												adDetailsObj.optString("ad_type"));
										adDetailMap.put("ad_sub_type",
												adDetailsObj.optString("ad_sub_type"));
										adDetailMap.put("placement_id",
												adDetailsObj
														.optString("placement_id"));
										if (adDetailsObj.has("skip_video"))
											adDetailMap.put("skip_video",
													adDetailsObj
															.optString("skip_video"));

										if (adDetailsObj.has("skip_duration"))
											adDetailMap
													.put("skip_duration",
															adDetailsObj
																	.optString("skip_duration"));

										if (adDetailsObj.has("mute_video"))
											adDetailMap.put("mute_video",
													adDetailsObj
															.optString("mute_video"));

										if (adDetailsObj
												.has("change_orientation"))
											adDetailMap.put("change_orientation",
													adDetailsObj
															.optString("change_orientation"));

										if (adDetailsObj
												.has("ad_platform_type"))
											adDetailMap
													.put("ad_platform_type",
															adDetailsObj
																	.optString("ad_platform_type"));

										if (adDetailsObj.has("app_rate_count"))
											adDetailMap
													.put("app_rate_count",
															adDetailsObj
																	.optString("app_rate_count"));

										if (adDetailsObj.has("app_rating"))
											adDetailMap
													.put("app_rating",
															adDetailsObj
																	.optString("app_rating"));

									} else {
										// Other sources are mapped to an interstitial ("1"),
										// non-rewarded sub type "2" and platform type "2". The
										// single ad_creative URL serves both orientations, and
										// trackingUrl becomes the store URL.
										adDetailMap.put("app_icon",
												adDetailsObj.optString("app_icon"));
										adDetailMap.put("app_name",
												adDetailsObj.optString("app_name"));
										adDetailMap
												.put("portrait_image_file_path",
														adDetailsObj
																.optString("ad_creative"));
										adDetailMap
												.put("landscape_image_file_path",
														adDetailsObj
																.optString("ad_creative"));
										adDetailMap
												.put("app_store_url",
														adDetailsObj
																.optString("trackingUrl"));
										adDetailMap
												.put("campaign_type",
														adDetailsObj
																.optString("campaign_type"));
										adDetailMap
												.put("campaign_id",
														adDetailsObj
																.optString("campaign_id"));

										adDetailMap.put("ad_type", "1");
										adDetailMap.put("ad_sub_type", "2");
										adDetailMap.put("placement_id",
												adDetailsObj
														.optString("placement_id"));

										adDetailMap.put("ad_platform_type", "2");

									}

									getAdvertisementCallback
											.adFetchedSuccess(adDetailMap);

								} else if (successObj.getInt("success") == MLWSConstant.WS_CODE_CPM_AD) {
									JSONArray adPriorityArr = successObj
											.getJSONArray("ad_priority");

									// The CPM callback gets only the placement and ad type, plus
									// the tracking and reward fields set earlier.
									adDetailMap.put("placement_id",
											successObj.optString("placement_id"));
									adDetailMap.put("ad_type",
											successObj.optString("ad_type"));

									getAdvertisementCallback.adFetchedFail(
											adPriorityArr, adDetailMap);
								} else if (successObj.getInt("success") == MLWSConstant.WS_CODE_DSP_AD) {
									// DSP replies are forced to type "3", so the cache callbacks
									// store them as HTML ads.
									adDetailMap.put("ad_type", "3");

									adDetailMap.put("placement_id",
											successObj.optString("placement_id"));
									adDetailMap.put("tracking_code",
											successObj.optString("tracking_code"));

									JSONObject adDetailsObj = successObj
											.getJSONObject("ad_details");

									adDetailMap.put("html",
											adDetailsObj.optString("html"));
									adDetailMap
											.put("ad_source", adDetailsObj
													.optString("ad_source"));

									adDetailMap.put("reward_item_name", successObj
											.optString("reward_item_name"));
									adDetailMap.put("reward_count",
											successObj.optString("reward_count"));

									// Call to success method
									getAdvertisementCallback
											.adFetchedSuccess(adDetailMap);
								} else if (successObj.getInt("success") == MLWSConstant.WS_CODE_VAST_AD) {
									// VAST replies are forced to type "4", and the markup is kept
									// under "vast" for the cache callbacks.
									adDetailMap.put("ad_type", "4");
									adDetailMap.put("placement_id",
											successObj.optString("placement_id"));
									adDetailMap.put("tracking_code",
											successObj.optString("tracking_code"));
									JSONObject adDetailsObj = successObj
											.getJSONObject("ad_details");
									adDetailMap.put("vast",
											adDetailsObj.optString("vast"));
									adDetailMap
											.put("ad_source", adDetailsObj
													.optString("ad_source"));
									adDetailMap.put("ad_sub_type",
											adDetailsObj.optString("ad_sub_type"));
									if (adDetailsObj.has("skip_duration"))
										adDetailMap
												.put("skip_duration",
														adDetailsObj
																.optString("skip_duration"));
									// Call to success method
									getAdvertisementCallback
											.adFetchedSuccess(adDetailMap);
								}

								else {

									getAdvertisementCallback
											.adFetchedFail("No ad found.");
									// This return ends onSuccess after the failure callback.
									return;
								}

							} catch (JSONException e) {

								// On a parse failure, the reply is read again as JSON for a
								// "message" field, which optString turns into an empty string when
								// absent. If the reply is not JSON at all, a generic message is
								// sent instead.
								try {
									JSONObject errorObj = new JSONObject(
											successResponse);
									String errorMessage = errorObj
											.optString("message");

									getAdvertisementCallback
											.adFetchedFail(errorMessage);
								} catch (JSONException e1) {
									e.printStackTrace();
									getAdvertisementCallback
											.adFetchedFail("SDK failed to load ad, please try again.");
								}

							}

						}

						@Override
						public void onError(String errorResponse) {
							MLUtils.log(
									"OOPS!!! Something went wrong. Please try again.\n Result = "
											+ errorResponse, true,
									MLLogger.Error);
							// The web service's error text is passed on to the caller.
							getAdvertisementCallback.adFetchedFail(errorResponse);
						}
					});

		} else {
			MLUtils.log("No Internet Connection...",
					MLLogger.Error);
			getAdvertisementCallback
					.adFetchedFail("SDK failed to load ad, please try again.");

		}

	}

	/** For calling the InMobi html tag from SDK **/

	public void cacheInMobiHtmlAd(TelvifenAdListener adListener) {
		// Stores the plain listener and passes a null placement listener, so cacheHTMLAd reports
		// through the plain one.
		TelvifenSDK.adListener = adListener;
		cacheHTMLAd("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d", adListener, null);
	}

	public void cacheInMobiHtmlAd(String placementId,
			TelvifenAdListenerWithPlacementId adListenerWithPId) {
		// Stores the placement listener and passes a null plain listener, so cacheHTMLAd reports
		// through the placement one.
		adListenerWithPid = adListenerWithPId;
		cacheHTMLAd(placementId, null, adListenerWithPId);
	}

	/**
	 * Sends the same parameters as getAdvertisement but expects only a top-level html field. Every
	 * outcome goes to adListener when it is non-null, otherwise to adListenerWithPId.
	 */
	public void cacheHTMLAd(final String placementId,
			final TelvifenAdListener adListener,
			final TelvifenAdListenerWithPlacementId adListenerWithPId) {
		String orientation = null;
		int orientationConfig = mContext.getResources().getConfiguration().orientation;

		if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
			orientation = "Portrait";
		} else if (orientationConfig == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = "Landscape";
		}

		if (MLUtils.isInternetConnected(mContext)) {

			final HashMap<String, String> adDetailMap = new HashMap<String, String>();

			JSONObject parameters = new JSONObject();
			try {
				parameters.put("device_type", MLWSConstant.PRM_FIXED_DEVICE_TYPE);

				parameters.put("secret_token", MLWSConstant.getSecretToken());
				parameters.put("session_id", MLWSConstant.getSessionId());
				parameters.put("orientation", orientation + "");

				if (!placementId
						.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
						&& !placementId.equals(""))
					parameters.put("placement_id", placementId);

			} catch (JSONException e) {
				if (adListener != null) {
					adListener
							.adFailedWithError("SDK failed to load ad, please try again.");
				} else {
					adListenerWithPId
							.adFailedForPlacementId(placementId,
									"SDK failed to load ad, please try again.");
				}

			}

			// The endpoint is a fixed string here, not an MLWSConstant value.
			String callAdURL = "http://apiqa.adserver.example:9090/adsdk/test/html/INM";
			MLWebServiceHelper.post(mContext, callAdURL, parameters,
					new MLWebServiceCallback() {

						@Override
						public void onSuccess(String successResponse) {
							try {
								JSONObject successObj = new JSONObject(
										successResponse);

								// An empty or missing html field is treated as a failed load.
								if (successObj.optString("html")
										.length() > 0) {
									adDetailMap.put("html",
											successObj.optString("html"));
									adDetailMap.put("ad_type", "3");

									MLAdDetailsModel adModel = new MLAdDetailsModel();

									adModel.setAdType(MLAdType.AD_HTML);
									adModel.setHtml(adDetailMap.get("html"));

									// The model holds only the type and the markup.
									// showAdWithPlacementId sends it to MLWebViewActivity because
									// of its HTML type.
									adMap.put(placementId, adModel);
									adMap.get(placementId).setIsAdLoaded(true);

									if (adListener != null) {
										adListener.adAvailable();
									} else {
										adListenerWithPId
												.adAvaialbleForPlacementId(placementId);
									}

								} else {

									if (adListener != null) {
										adListener
												.adFailedWithError("SDK failed to load ad, please try again.");
									} else {
										adListenerWithPId
												.adFailedForPlacementId(
														placementId,
														"SDK failed to load ad, please try again.");
									}

								}

							} catch (Exception e) {

								// If failed
								try {
									JSONObject errorObj = new JSONObject(
											successResponse);
									String errorMessage = errorObj
											.optString("message");

									if (adListener != null) {
										adListener
												.adFailedWithError(errorMessage);
									} else {
										adListenerWithPId
												.adFailedForPlacementId(
														placementId,
														errorMessage);
									}

								} catch (JSONException e1) {
									e.printStackTrace();

									if (adListener != null) {
										adListener
												.adFailedWithError("SDK failed to load ad, please try again.");
									} else {
										adListenerWithPId
												.adFailedForPlacementId(
														placementId,
														"SDK failed to load ad, please try again.");
									}
								}
							}

						}

						@Override
						public void onError(String errorResponse) {
							MLUtils.log(
									"OOPS!!! Something went wrong. Please try again.\n Result = "
											+ errorResponse, true,
									MLLogger.Error);
							if (adListener != null) {
								adListener.adFailedWithError(errorResponse);
							} else {
								adListenerWithPId.adFailedForPlacementId(
										placementId, errorResponse);
							}
						}
					});

		} else {
			MLUtils.log("No Internet Connection...",
					MLLogger.Error);
			if (adListener != null) {
				adListener.adFailedWithError("SDK failed to load ad, please try again.");
			} else {
				adListenerWithPId.adFailedForPlacementId(placementId,
						"SDK failed to load ad, please try again.");
			}

		}
	}

	public void showInMobiHtmlAd() {
		if (TelvifenSDK.isBackground) {
			return;
		}
		// Opens the sample web view activity for the fixed key without checking whether a model is
		// stored.
		mContext.startActivity(new Intent(mContext,
				MLWebViewActivitySample.class).putExtra("placement_id",
				"m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"));
	}

	public void showInMobiHtmlAd(String placementId) {
		if (TelvifenSDK.isBackground) {
			return;
		}
		// Opens the sample web view activity for the given placement, again without checking
		// adMap.
		mContext.startActivity(new Intent(mContext,
				MLWebViewActivitySample.class).putExtra("placement_id",
				placementId));
	}

	public void showVASTAd(String placementId) {
		// The stored skip duration string is parsed as an int and handed to the player for this
		// placement.
		vastPlayers.get(placementId).play(Integer.parseInt(adMap.get(placementId)
				.getSkipVideoDuration()));
		// The impression is tracked as soon as playback starts; the callback ignores the result.
		MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(mContext,
				adMap.get(placementId).getAdSource(),
				adMap.get(placementId).getTrackingCode(), placementId,
				new MLEventTrackCallback() {

					@Override
					public void onEventVideoViewTrack(boolean isSuccess) {

					}

					@Override
					public void onEventImpressionTrack(boolean isSuccess) {

					}

					@Override
					public void onEventClickTrack(boolean isSuccess) {

					}
				});

		// The fixed key reports to the plain listener; any other id reports to the placement
		// listener.
		if (placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")) {
			adListener.adDidShow();
		} else {
			adListenerWithPid.adDidShowForPlacementId(placementId);
		}
	}

	public boolean isAdAvailable() {
		// False when the map is null (after onDestroy), empty, or has no entry for the fixed key;
		// otherwise the model's loaded flag decides.
		if (adMap != null && !adMap.isEmpty()) {
			if (adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d") != null)
				return adMap.get("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")
						.getIsAdLoaded();
		} else {
			return false;
		}
		return false;
	}

	public boolean isAdAvailableForPlacementId(String placementId) {
		// Same checks as isAdAvailable, for the given placement id.
		if (adMap != null && !adMap.isEmpty()) {
			if (adMap.get(placementId) != null)
				return adMap.get(placementId).getIsAdLoaded();
		} else {
			return false;
		}
		return false;
	}

	/** Generates a new session id */
	private static void generateSessionID() {
		// A random UUID string becomes the session_id sent with every later ad request.
		MLWSConstant.setSessionId(UUID.randomUUID().toString());
	}

	/** Starts a new session when the app returns after the session timeout */
	private static MLAppStateWatcher.IStateChangeListener sAppStateChangedCallback = new MLAppStateWatcher.IStateChangeListener() {

		// Example: going to the background at t=100000 ms and returning at t=131000 ms gives 31000
		// > 30000, so a new id is made. Returning at t=130000 gives exactly 30000, which is not
		// greater, so the id is kept.
		@Override
		public void appStateChanged(boolean isInBackground) {
			// Updated on every change, so the show methods see the current state.
			TelvifenSDK.isBackground = isInBackground;
			if (isInBackground) {
				sBackgroundingTime = System.currentTimeMillis();
			} else {
				if (sBackgroundingTime != 0) {
					long elapsedTime = System.currentTimeMillis()
							- sBackgroundingTime;
					if (elapsedTime > sSessionTimeout) {
						generateSessionID();
					}
				}
			}

		}
	};

	/** set the listener for the background session time */
	private void initSessions() {

		// The scheduler, watcher and first session id are set up only once per instance, guarded
		// by isActive.
		if (!isActive) {
			sJobDispatcher = new MLJobScheduler();
			sAppStateWatcher = new MLAppStateWatcher(mContext,
					sAppStateChangedCallback);
			sJobDispatcher.start();
			sJobDispatcher.addJob(sAppStateWatcher);
			generateSessionID();
			isActive = true;
		}
		// Always sends the details request. The latest instance is passed as the callback, so
		// detailsLoaded runs on that object.
		new MLGetDetails(mContext, telviFenObj);

	}

	/**
	 * Cleans the SDK memory when it no longer in use
	 */
	public void onDestroy() {
		// Deletes the cached video file of each model that has one, then drops the map. A new
		// TelvifenSDK must be constructed before the map exists again.
		if (adMap != null && adMap.size() > 0) {

			Set<String> set = adMap.keySet();

			if (set != null && set.size() > 0) {
				Iterator<String> item = set.iterator();
				while (item.hasNext()) {
					String key = item.next();
					// Models without a video return null here and are skipped.
					String path = adMap.get(key).getVideoUrl();

					if (path != null) {
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
			adMap = null;
		}
		if (isActive) {
			// Stops the scheduler that runs the app state watcher, so session timing stops
			// updating.
			sJobDispatcher.stop();
		}
		telviFenObj = null;
		// Only asks the runtime for a collection; nothing depends on when it runs.
		System.gc();
	}

	/**
	 * Returns the application context
	 */

	public Context getContext() {
		// Returns the shared static context, which may be the caller's context from
		// initSDKWithAppKey and not the application context.
		return mContext;
	}
}
