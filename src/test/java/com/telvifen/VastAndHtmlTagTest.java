/*
 * Checks ads whose details carry a VAST document, and the HTML tag ad, using inventories derived
 * from the one in stubs/. A VAST ad is shown by starting a viewing intent for its media file
 * rather than an SDK screen, and the tests follow it through the intent queue and the recorder.
 * HTML tag ads open MLWebViewActivitySample, which the tests close by clicking the second child of
 * its root.
 */
package com.telvifen;

import static com.telvifen.SdkHarness.openScreen;
import static com.telvifen.SdkHarness.waitForCall;
import static com.telvifen.SdkHarness.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvifen.activity.MLWebViewActivitySample;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VAST ads, and the InMobi HTML tag ad. */
@RunWith(RobolectricTestRunner.class)
public class VastAndHtmlTagTest {

	private final SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void vastAdPlaysItsMediaFileAndHides() throws Exception {
		// Making vast the default placement lets the plain cacheAd and showAd use it.
		TelvifenSDK sdk = SdkHarness.start(SdkHarness.stubInventory().put("default_placement", "vast"), recorder);
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adAvailable");

		sdk.showAd();
		Intent player = SdkHarness.nextStarted();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("video/*", player.getType());
		assertEquals(SdkHarness.server.url() + "/files/video.mp4", player.getDataString());
		// The hide arrives without the test closing any screen.
		waitForCall(recorder, "adDidHide");
		assertEquals("[adAvailable, adDidShow, adDidHide]", recorder.calls.toString());
		// The impression for this ad goes to the cpm event path.
		waitForEvent("cpm/impression");
	}

	@Test
	public void eachVastPlacementPlaysItsOwnMediaFileAndASkipDurationMayBeMissing() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory();
		// vast2 is a deep copy made through toString, so removing skip_duration and renaming the
		// media file leave the vast entry untouched.
		JSONObject other = new JSONObject(inventory.getJSONObject("ads").getJSONObject("vast").toString());
		JSONObject details = other.getJSONObject("ad_details");
		details.remove("skip_duration");
		details.put("vast", details.getString("vast").replace("video.mp4", "other.mp4"));
		inventory.getJSONObject("ads").put("vast2", other);
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		sdk.cacheAdWithPlacementId("vast", recorder);
		waitForCall(recorder, "adAvailable:vast");
		sdk.cacheAdWithPlacementId("vast2", recorder);
		waitForCall(recorder, "adAvailable:vast2");

		sdk.showAdWithPlacementId("vast");
		assertEquals(SdkHarness.server.url() + "/files/video.mp4", SdkHarness.nextStarted().getDataString());
		sdk.showAdWithPlacementId("vast2");
		// Each placement's intent names its own file, so cached VAST ads do not share media, and
		// the copy without skip_duration still plays.
		assertEquals(SdkHarness.server.url() + "/files/other.mp4", SdkHarness.nextStarted().getDataString());
		waitForCall(recorder, "adDidHide:vast2");
	}

	@Test
	public void vastWithoutMediaFileFails() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory();
		inventory.getJSONObject("ads").getJSONObject("vast").getJSONObject("ad_details")
				.put("vast", "<VAST version=\"2.0\"><Ad><InLine><Creatives/></InLine></Ad></VAST>");
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		sdk.cacheAdWithPlacementId("vast", recorder);
		// The failure is reported while caching, and the placement is not marked available.
		waitForCall(recorder, "adFailed:vast:Cant Load Ad");
		assertFalse(sdk.isAdAvailableForPlacementId("vast"));
	}

	@Test
	public void inMobiHtmlTagInBothFormsShowsAndHides() throws Exception {
		TelvifenSDK sdk = SdkHarness.start(null, recorder);
		// The plain and placement forms of the HTML tag ad report through the same recorder.
		sdk.cacheInMobiHtmlAd(recorder);
		waitForCall(recorder, "adAvailable");
		sdk.showInMobiHtmlAd();
		Activity screen = openScreen(MLWebViewActivitySample.class);
		android.webkit.WebView page = SdkHarness.views(screen, android.webkit.WebView.class).get(0);
		// The page is loaded from data rather than from a URL; Robolectric's shadow keeps the last
		// data passed to loadDataWithBaseURL.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("InMobi test tag"));
		// This click closes the screen and reports adDidHide; no adDidShow for the tag ad appears
		// in the expected list.
		SdkHarness.root(screen).getChildAt(1).performClick();

		sdk.cacheInMobiHtmlAd("inm", recorder);
		waitForCall(recorder, "adAvailable:inm");
		sdk.showInMobiHtmlAd("inm");
		SdkHarness.root(openScreen(MLWebViewActivitySample.class)).getChildAt(1).performClick();
		assertEquals("[adAvailable, adDidHide, adAvailable:inm, adDidHide:inm]", recorder.calls.toString());

		// The app has dropped its listener by the time the tag ad is closed.
		sdk.setTelvifenAdListener(null);
		// Closing must still finish the screen even though no listener is left to tell.
		sdk.showInMobiHtmlAd();
		screen = openScreen(MLWebViewActivitySample.class);
		SdkHarness.root(screen).getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
	}
}
