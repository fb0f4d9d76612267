/*
 * Checks SDK rules one test at a time against a freshly started local ad server: which endpoint
 * each ad source's events reach, how reward info clamps its values, which star images the video
 * end card draws for a rating, when a non-rewarded video's skip button turns on, and how server
 * refusals reach the app. Each test builds its state through SdkHarness and waits on the main
 * looper for callbacks or server events. It relies on tearDown to stop the server and destroy the
 * SDK instance, so no static state leaks into the next test.
 */
package com.telvifen;

import static com.telvifen.SdkHarness.waitForCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.activity.MLCustomVideoPlayer;
import com.telvifen.activity.MLVideoActivity;
import com.telvifen.activity.MLVideoEndCardActivity;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.utils.MLViewConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules the ads rest on: event endpoints, rewards, the end card's stars, skipping, refusals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Records callbacks without printing them; each test gets a new one because JUnit 4 builds a
	 * new instance of the class for every test method.
	 */
	private final SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void eventsGoToTheEndpointOfTheirSourceAndNeedATrackingCode() throws Exception {
		// Only the server is started here, not the SDK: the tracking calls below take the context
		// directly and need nothing but the event URLs that startServer points at the server.
		SdkHarness.startServer(null);
		Context context = RuntimeEnvironment.getApplication();
		final List<String> outcomes = new ArrayList<String>();
		// Each outcome is stored as the kind plus the success flag, so the assertions can count
		// them and look for a failure.
		MLEventTrackCallback callback = new MLEventTrackCallback() {
			public void onEventImpressionTrack(boolean isSuccess) { outcomes.add("impression " + isSuccess); }
			public void onEventClickTrack(boolean isSuccess) { outcomes.add("click " + isSuccess); }
			public void onEventVideoViewTrack(boolean isSuccess) { outcomes.add("video " + isSuccess); }
		};
		// The source code picks the endpoint: the sorted list below shows MFT going to Events/,
		// CLM and CKY to Events/portal/, and INM and VUN to Events/cpm/.
		MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(context, "MFT", "t1", "p", callback);
		MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(context, "CLM", "t2", "p", callback);
		MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(context, "INM", "t3", "p", callback);
		MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(context, "MFT", "t4", "p", callback);
		MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(context, "CKY", "t5", "p", callback);
		MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(context, "VUN", "t6", "p", callback);
		MLAdEventTrack.EventTypeVideoStart.telvifenAdTrackingMethod(context, "MFT", "t7", "p", callback);
		MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(context, "MFT", "t8", SdkHarness.DEFAULT, callback);
		// t9 is a video start for the INM source, and it must leave no event on the server: the
		// expected list below stops at t8.
		MLAdEventTrack.EventTypeVideoStart.telvifenAdTrackingMethod(context, "INM", "t9", "p", callback);
		// Without a tracking code, this impression must leave no event either: the kept events
		// below carry only t1 to t8.
		MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(context, "MFT", null, "p", callback);
		SdkHarness.waitFor("nine outcomes", new Callable<Boolean>() {
			public Boolean call() {
				return outcomes.size() >= 9;
			}
		});
		// Ten calls were made but exactly nine outcomes are expected; the pause gives a late tenth
		// callback time to arrive, so the count check would catch it.
		Thread.sleep(200);
		assertEquals(9, outcomes.size());
		assertTrue(outcomes.contains("impression false"));
		List<String> kept = new ArrayList<String>();
		// Each kept event becomes its tracking code, path and placement id, with - where the body
		// has no placement_id; only the video start t7 carries one.
		for (adserver.StandInAdServer.Event event : SdkHarness.server.events()) {
			kept.add(event.body.getString("tracking_code") + " " + event.path + " " + event.body.optString("placement_id", "-"));
		}
		// Sorting makes the check independent of the order in which the asynchronous requests
		// reached the server; the single-digit codes sort as t1 to t8.
		java.util.Collections.sort(kept);
		assertEquals("[t1 impression -, t2 portal/impression -, t3 cpm/impression -, t4 click -, t5 portal/click -, "
				+ "t6 cpm/click -, t7 videos p, t8 videoc -]", kept.toString());
	}

	@Test
	public void rewardInfoClampsItsCountAndNamesAMissingReward() {
		TelvifenRewardInfo reward = new TelvifenRewardInfo();
		// A negative count is stored as given: toString still shows -3, and shows no name because
		// none was set.
		reward.setRewardCount(-3);
		assertEquals("{\"placement_reward_amount\":-3}", reward.toString());
		// Reading the count clamps it to 0 and reading the name fills in the default; the toString
		// that follows shows both, so these getters change what the object prints.
		assertEquals(0, reward.getRewardCount());
		assertEquals("No Reward Found.", reward.getRewardName());
		assertEquals("{\"placement_reward_name\":\"No Reward Found.\",\"placement_reward_amount\":0}", reward.toString());
	}

	@Test
	public void noRewardForABlankNameOrAZeroCount() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory();
		JSONObject ads = inventory.getJSONObject("ads");
		// Each copy goes through toString and back, so the new placement is a separate object and
		// the cpm entry keeps its own values; the blank name is a single space.
		ads.put("blank", new JSONObject(ads.getJSONObject("cpm").toString()).put("reward_item_name", " "));
		ads.put("zero", new JSONObject(ads.getJSONObject("cpm").toString()).put("reward_count", 0));
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		for (String placement : new String[] { "blank", "zero" }) {
			sdk.cacheAdWithPlacementId(placement, recorder);
			waitForCall(recorder, "adAvailable:" + placement);
			// Each show must end in adDidHide before the next placement is cached, so the calls
			// come out in placement order.
			sdk.showAdWithPlacementId(placement);
			waitForCall(recorder, "adDidHide:" + placement);
		}
		// Exactly two events are expected, and the check uses ==, so an extra one would keep the
		// wait going until it times out.
		SdkHarness.waitFor("the last events", new Callable<Boolean>() {
			public Boolean call() {
				return SdkHarness.server.events().size() == 2;
			}
		});
		// No reward entry may appear: neither a blank name nor a zero count earns the callback.
		assertEquals("[adAvailable:blank, adDidShow:blank, adDidHide:blank, adAvailable:zero, adDidShow:zero, adDidHide:zero]",
				recorder.calls.toString());
	}

	/** The end card for a video rated so, and the asset image of each of its five stars. */
	private List<String> stars(float rating) {
		// The model is built by hand and put in the SDK's ad map under the placement id stars, so
		// the end card finds it from the intent extra without a server round trip.
		MLAdDetailsModel ad = new MLAdDetailsModel();
		ad.setAppRating(rating);
		ad.setAppRateCount(1500);
		ad.setAppName("Demo");
		ad.setPlatformType(1);
		ad.setAppIcon(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		TelvifenSDK.getAdMapInstance().put("stars", ad);
		Activity endCard = Robolectric.buildActivity(MLVideoEndCardActivity.class,
				new Intent().putExtra("placement_id", "stars")).setup().get();
		// The rating row holds the five star views at indices 0 to 4 and the rate count text at
		// index 5.
		ViewGroup row = (ViewGroup) endCard.findViewById(MLViewConstants.END_CARD_RATING_BAR_ID);
		List<String> images = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			Bitmap scaled = ((BitmapDrawable) row.getChildAt(i).getBackground()).getBitmap();
			// Each star's background is a scaled copy; Robolectric's shadows lead from the scaled
			// bitmap back to the bitmap it was made from, and then to the asset file path that
			// bitmap was decoded from.
			String path = shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromPath();
			// The part between the last underscore and .png is the star's fill, so a path ending
			// in _75.png yields 75.
			images.add(path.substring(path.lastIndexOf("_") + 1, path.indexOf(".png")));
		}
		// A rate count of 1500 is shown abbreviated as 1.5K.
		assertEquals("1.5K", ((TextView) row.getChildAt(5)).getText().toString());
		return images;
	}

	@Test
	public void endCardStarsShowWholeHalfAndThreeQuarterStars() throws Exception {
		// The end card needs the asset star images, and initSdk inside start waits until they have
		// a URL.
		SdkHarness.start(null, recorder);
		// A rating of 3.5 gives three full stars, a half star and an empty one; 3.7 shows that a
		// fraction of .7 is drawn as a three-quarter star rather than a half.
		assertEquals("[100, 100, 100, 50, 0]", stars(3.5f).toString());
		assertEquals("[100, 100, 100, 75, 0]", stars(3.7f).toString());
	}

	@Test
	public void nonRewardedVideoCountsDownBeforeItCanBeSkipped() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		MLAdDetailsModel ad = new MLAdDetailsModel();
		ad.setAdType(MLAdType.AD_VIDEO);
		ad.setAdSubType(MLAdSubType.AD_NONREWARDED);
		// A skip duration of three seconds, so the first tick shows 3 and the button stays
		// disabled until the countdown ends.
		ad.setSkipVideoDuration("3");
		ad.setVideoUrl("/cache/video.mp4");
		ad.setStoreUrl(Uri.parse("market://details?id=com.example"));
		TelvifenSDK.getAdMapInstance().put(SdkHarness.DEFAULT, ad);
		sdk.setTelvifenAdListener(recorder);
		Activity screen = Robolectric.buildActivity(MLVideoActivity.class, new Intent()
				.putExtra("placement_id", SdkHarness.DEFAULT).putExtra("isReplay", false)).setup().get();
		MLCustomVideoPlayer player = SdkHarness.play(screen);
		// The skip and status views are read from MLVideoActivity's static fields, which hold the
		// views of the screen just built.
		final TextView skip = MLVideoActivity.skipText;
		SdkHarness.waitFor("the first tick", new Callable<Boolean>() {
			public Boolean call() {
				return MLVideoActivity.statusText.getText().length() > 0;
			}
		});
		assertEquals("You can skip ad in 3 seconds.", skip.getText().toString());
		assertFalse(skip.isEnabled());
		// Paused and prepared again half a tick later: the countdown goes on once a second.
		Thread.sleep(500);
		player.onMediaPause();
		player.onPrepared(new android.media.MediaPlayer());
		long resumed = System.currentTimeMillis();
		SdkHarness.waitFor("skip enabled", new Callable<Boolean>() {
			public Boolean call() {
				return skip.isEnabled();
			}
		});
		// At least 1.5 s must pass after the resume, so preparing the player again must not make
		// the countdown run out early.
		assertTrue(System.currentTimeMillis() - resumed >= 1500);
		assertEquals("Skip Ad > ", skip.getText().toString());
		skip.performClick();
		// Skipping counts as hiding the ad, and nothing comes between the show and the hide.
		assertEquals("[adDidShow, adDidHide]", recorder.calls.toString());
		// After a skip, the video screen starts the end card.
		assertEquals(MLVideoEndCardActivity.class.getName(), SdkHarness.nextStarted().getComponent().getClassName());
		// The first child of the bottom bar is hidden after the skip.
		assertEquals(View.INVISIBLE, ((ViewGroup) screen.findViewById(MLViewConstants.VIDEO_BOTTOM_ID)).getChildAt(0).getVisibility());
	}

	@Test
	public void serverRefusalsReachTheAppAsNoAdFound() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		// A placement the server does not know brings the placement form of the failure, with the
		// message No ad found.
		sdk.cacheAdWithPlacementId("nowhere", recorder);
		waitForCall(recorder, "adFailed:nowhere:No ad found.");
		// An unknown secret token makes the server refuse even the default request; this reaches
		// the app the same way and leaves no entry in the ad map.
		MLWSConstant.setSecretToken("not-issued");
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adFailed:No ad found.");
		assertNull(TelvifenSDK.getAdMapInstance().get(SdkHarness.DEFAULT));
	}
}
