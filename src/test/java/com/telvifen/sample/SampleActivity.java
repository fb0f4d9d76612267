/*
 * The activity forms a chain driven by callbacks. A successful init caches the default ad, each
 * availability shows the ad, and each failure or hide calls next. next pops the placements in
 * order and then switches to the InMobi HTML tag by setting done. The flag done decides between
 * showAd and showInMobiHtmlAd in adAvailable, and in adDidHide it marks the end by setting
 * finished, which SampleAppRun polls.
 */
package com.telvifen.sample;

import android.app.Activity;
import android.os.Bundle;

import com.telvifen.TelvifenSDK;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.pojo.TelvifenRewardInfo;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * An app's activity as an app would write it: it initialises the SDK, caches the default ad and
 * shows it when it is available, then does the same for each placement, and last for the InMobi
 * HTML tag. It prints every callback it gets.
 */
public class SampleActivity extends Activity implements TelvifenSDKListener, TelvifenAdListener,
		TelvifenAdListenerWithPlacementId {

	/**
	 * SampleUnityRun also uses this key.
	 */
	public static final String APP_KEY = "demo-app-key";

	/**
	 * pop takes from the head, so the placements are cached in the order video, portal, cpm, html,
	 * vast, one at a time.
	 */
	private final Deque<String> placements = new ArrayDeque<String>(
			Arrays.asList("video", "portal", "cpm", "html", "vast"));
	private TelvifenSDK sdk;
	private boolean done;
	/** Set once the InMobi HTML tag, the last ad, has been hidden. */
	public boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sdk = TelvifenSDK.getInstance(this);
		// The listener is set before initSDKWithAppKey, so the init outcome calls back into this
		// activity and starts the chain.
		sdk.setSDKListener(this);
		sdk.shouldShowLog(true);
		sdk.setUniqueUserId("sample-user");
		sdk.initSDKWithAppKey(this, APP_KEY, "sample-user");
	}

	private void print(String callback) {
		System.out.println("SDK callback: " + callback);
	}

	/** Caches the next placement, or the InMobi HTML tag once the placements are done. */
	private void next() {
		if (!placements.isEmpty()) {
			sdk.cacheAdWithPlacementId(placements.pop(), this);
		} else if (!done) {
			done = true;
			sdk.cacheInMobiHtmlAd(this);
		}
	}

	public void telvifenInitSdkSuccessful() {
		print("telvifenInitSdkSuccessful");
		sdk.cacheAd(this);
	}

	public void telvifenInitSdkFailedWithError(String error) {
		print("telvifenInitSdkFailedWithError " + error);
	}

	public void adAvailable() {
		print("adAvailable");
		// Before the placements are used up, done is false and this shows the default ad. Once
		// next has set done, the same callback shows the HTML tag instead.
		if (done) {
			sdk.showInMobiHtmlAd();
		} else {
			sdk.showAd();
		}
	}

	public void adFailedWithError(String error) {
		print("adFailedWithError " + error);
		next();
	}

	public void adDidShow() {
		print("adDidShow");
	}

	public void adDidHide() {
		print("adDidHide");
		// Only the HTML tag's hide comes after done is set, so finished is set only for that hide.
		if (done) {
			finished = true;
		} else {
			next();
		}
	}

	public void onRewardReceived(TelvifenRewardInfo reward) {
		print("onRewardReceived " + reward);
	}

	public void adAvaialbleForPlacementId(String placementId) {
		print("adAvaialbleForPlacementId " + placementId);
		// The ad is shown only if the SDK still reports it available for that placement.
		if (sdk.isAdAvailableForPlacementId(placementId)) {
			sdk.showAdWithPlacementId(placementId);
		}
	}

	public void adFailedForPlacementId(String placementId, String error) {
		print("adFailedForPlacementId " + placementId + " " + error);
		// A failure also advances the chain, so one failing placement does not stop the run.
		next();
	}

	public void adDidShowForPlacementId(String placementId) {
		print("adDidShowForPlacementId " + placementId);
	}

	public void adDidHideForPlacementId(String placementId) {
		print("adDidHideForPlacementId " + placementId);
		next();
	}
}
