/*
 * Robolectric tests that run the SDK's own ads end to end against the inventory served by
 * SdkHarness. They cover caching by the default or a named placement, the interstitial, video,
 * end-card and web-view screens, tracked events and store links. Each test reads the Recorder's
 * call log to check the order of the adAvailable, adDidShow, adDidHide and reward callbacks, and
 * that a placement is no longer available once its ad is hidden.
 */
package com.telvifen;

import static com.telvifen.SdkHarness.event;
import static com.telvifen.SdkHarness.openScreen;
import static com.telvifen.SdkHarness.waitForCall;
import static com.telvifen.SdkHarness.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvifen.activity.MLCustomVideoPlayer;
import com.telvifen.activity.MLInterstitialActivity;
import com.telvifen.activity.MLVideoActivity;
import com.telvifen.activity.MLVideoEndCardActivity;
import com.telvifen.activity.MLWebViewActivity;
import com.telvifen.utils.MLViewConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The SDK's own ads, cached from the server and shown in its screens. */
@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest {

	/**
	 * JUnit makes a new test instance for each test, so recorded calls never carry from one test
	 * to the next.
	 */
	private final SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void interstitialShowsAndItsInstallTapOpensTheStore() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		// Before any cacheAd, both show calls do nothing, and no screen is started.
		assertFalse(sdk.isAdAvailable());
		sdk.showAd();
		sdk.showAdWithPlacementId("portal");
		assertNull(SdkHarness.nextStarted());
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adAvailable");
		assertTrue(sdk.isAdAvailable());

		sdk.showAd();
		Activity screen = openScreen(MLInterstitialActivity.class);
		// adDidShow arrives when the screen opens, before any tap.
		assertEquals("[adAvailable, adDidShow]", recorder.calls.toString());
		// The impression is sent in the background, so the test waits on the ad's tracked flag
		// before reading the event.
		SdkHarness.waitFor("the impression tracked", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return TelvifenSDK.getAdMapInstance().get(SdkHarness.DEFAULT).isImpressionEventTracked();
			}
		});
		// Events for the default placement carry the portal value 'MFT'; the portal placement in a
		// later test sends 'A4G'.
		assertEquals("MFT", event("impression").getString("portal"));

		SdkHarness.text(screen, "INSTALL NOW!").performClick();
		waitForEvent("click");
		assertEquals("MFT", event("click").getString("portal"));
		// The install tap opens the store with a market: link, reports adDidHide and finishes the
		// screen.
		Intent store = SdkHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.racer", store.getDataString());
		assertTrue(recorder.has("adDidHide"));
		assertTrue(screen.isFinishing());
		((MLInterstitialActivity) screen).onEventClickTrack(true);
		((MLInterstitialActivity) screen).onEventImpressionTrack(true);
		// Once the click and impression answers are delivered, the default entry is gone from the
		// ad map.
		assertNull(TelvifenSDK.getAdMapInstance().get(SdkHarness.DEFAULT));
	}

	@Test
	public void everyTapHidesTheInterstitialEvenWhenNoLinkOpens() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory();
		// The interstitial entry is copied through its JSON text, so changing ad_platform_type
		// does not alter the original.
		JSONObject learn = new JSONObject(inventory.getJSONObject("ads").getJSONObject("interstitial").toString());
		// With platform type '0' the screen shows a 'LEARN MORE!' button, which the tap below
		// relies on.
		learn.getJSONObject("ad_details").put("ad_platform_type", "0");
		inventory.getJSONObject("ads").put("learn", learn);
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		sdk.cacheAdWithPlacementId("learn", recorder);
		waitForCall(recorder, "adAvailable:learn");
		sdk.showAdWithPlacementId("learn");
		SdkHarness.text(openScreen(MLInterstitialActivity.class), "LEARN MORE!").performClick();
		// Placement callbacks carry the id after a colon, and the hide leaves the placement
		// unavailable.
		assertEquals("[adAvailable:learn, adDidShow:learn, adDidHide:learn]", recorder.calls.toString());
		assertFalse(sdk.isAdAvailableForPlacementId("learn"));

		// No app on the device opens the store link.
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adAvailable");
		sdk.showAd();
		Activity screen = openScreen(MLInterstitialActivity.class);
		// checkActivities(true) makes starting an unresolvable intent fail, so the tap must still
		// hide the ad and finish the screen when no store opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SdkHarness.text(screen, "INSTALL NOW!").performClick();
		assertTrue(recorder.has("adDidHide"));
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void rewardedVideoPlaysRewardsAndEndsOnTheEndCard() throws Exception {
		// With default_placement set to 'video', a plain cacheAd loads a rewarded video.
		JSONObject inventory = SdkHarness.stubInventory().put("default_placement", "video");
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		// This user ID must appear in the videoc event checked below.
		sdk.setUniqueUserId("player-42");
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adAvailable");
		// The video is saved to a file before adAvailable; the end of the test checks that the
		// file is deleted.
		File video = new File(TelvifenSDK.getAdMapInstance().get(SdkHarness.DEFAULT).getVideoUrl());
		assertTrue(video.length() > 0);

		sdk.showAd();
		Activity screen = openScreen(MLVideoActivity.class);
		MLCustomVideoPlayer player = SdkHarness.play(screen);
		assertEquals("[adAvailable, adDidShow]", recorder.calls.toString());
		// The video screen must be full screen and keep the screen on, and the player must be
		// exactly the size of the display.
		int flags = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, screen.getWindow().getAttributes().flags & flags);
		android.graphics.Point size = new android.graphics.Point();
		screen.getWindowManager().getDefaultDisplay().getSize(size);
		assertEquals(size.x, player.getLayoutParams().width);
		assertEquals(size.y, player.getLayoutParams().height);
		waitForEvent("videos");
		// Tapping the bar's first child shows the second; tapping the second shows the first again
		// and hides the second.
		android.view.ViewGroup volume = (android.view.ViewGroup) screen.findViewById(MLViewConstants.VIDEO_BOTTOM_ID);
		volume.getChildAt(0).performClick();
		assertEquals(android.view.View.VISIBLE, volume.getChildAt(1).getVisibility());
		volume.getChildAt(1).performClick();
		assertEquals(android.view.View.VISIBLE, volume.getChildAt(0).getVisibility());
		assertEquals(android.view.View.INVISIBLE, volume.getChildAt(1).getVisibility());

		// Completing playback delivers the reward as JSON with the inventory's name and amount,
		// and sends the videoc event.
		player.onCompletion(new android.media.MediaPlayer());
		waitForCall(recorder, "reward:{\"placement_reward_name\":\"Coins\",\"placement_reward_amount\":10}");
		assertEquals("player-42", event("videoc").getString("user_id"));
		// The end card shows the rating count in the short form MLUtils.format produces, and the
		// app name.
		Activity endCard = openScreen(MLVideoEndCardActivity.class);
		SdkHarness.text(endCard, "12K");
		SdkHarness.text(endCard, "Demo Racer");

		// The third root child is replay: it restarts MLVideoActivity with isReplay set.
		SdkHarness.root(endCard).getChildAt(2).performClick();
		Intent replay = SdkHarness.nextStarted();
		assertEquals(MLVideoActivity.class.getName(), replay.getComponent().getClassName());
		assertTrue(replay.getBooleanExtra("isReplay", false));

		// On the end card the store link is the https form, not market:.
		SdkHarness.text(endCard, "INSTALL NOW!").performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.racer", SdkHarness.nextStarted().getDataString());
		waitForEvent("click");
		assertTrue(recorder.has("adDidHide"));
		// No app on the device opens the store link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// When no activity can open the link, a second tap must not throw.
		SdkHarness.text(endCard, "INSTALL NOW!").performClick();

		// Reflection reaches the session job thread, so the test can check that onDestroy stops
		// it, deletes the cached video and clears the ad map.
		java.lang.reflect.Field scheduler = TelvifenSDK.class.getDeclaredField("sJobDispatcher");
		scheduler.setAccessible(true);
		java.lang.reflect.Field thread = com.telvifen.sessions.MLJobScheduler.class.getDeclaredField("mDispatchThread");
		thread.setAccessible(true);
		Thread sessionJobs = (Thread) thread.get(scheduler.get(null));
		sdk.onDestroy();
		sessionJobs.join(5000);
		assertFalse(sessionJobs.isAlive());
		assertFalse(video.exists());
		assertNull(TelvifenSDK.getAdMapInstance());
	}

	@Test
	public void portalAdByPlacementIsShownAsAnInterstitialWithPortalEvents() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		sdk.cacheAdWithPlacementId("portal", recorder);
		waitForCall(recorder, "adAvailable:portal");
		assertTrue(sdk.isAdAvailableForPlacementId("portal"));
		// Caching one placement leaves the others unavailable.
		assertFalse(sdk.isAdAvailableForPlacementId("video"));

		sdk.showAdWithPlacementId("portal");
		Activity screen = openScreen(MLInterstitialActivity.class);
		waitForEvent("portal/impression");
		assertEquals("A4G", event("portal/impression").getString("portal"));
		// Pressing back closes the screen and counts as a hide, so the placement is used up.
		screen.onBackPressed();
		assertEquals("[adAvailable:portal, adDidShow:portal, adDidHide:portal]", recorder.calls.toString());
		assertFalse(sdk.isAdAvailableForPlacementId("portal"));
	}

	@Test
	public void htmlAdShowsItsPageAndHidesOnClose() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		sdk.cacheAdWithPlacementId("html", recorder);
		waitForCall(recorder, "adAvailable:html");

		sdk.showAdWithPlacementId("html");
		Activity screen = openScreen(MLWebViewActivity.class);
		android.webkit.WebView page = SdkHarness.views(screen, android.webkit.WebView.class).get(0);
		// The web view must load the inventory's html text unchanged.
		assertEquals(SdkHarness.stubInventory().getJSONObject("ads").getJSONObject("html").getJSONObject("ad_details")
				.getString("html"), shadowOf(page).getLastLoadDataWithBaseURL().data);
		waitForEvent("cpm/impression");
		SdkHarness.root(screen).getChildAt(1).performClick();
		// This flow records no adDidShow; tapping the second root child closes the page and
		// reports the hide.
		assertEquals("[adAvailable:html, adDidHide:html]", recorder.calls.toString());
	}
}
