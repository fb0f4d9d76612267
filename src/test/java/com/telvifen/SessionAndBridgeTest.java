/*
 * Drives the SDK's session handling and the Unity bridge. Background and foreground are faked by
 * handing Robolectric's ActivityManager a list of running processes whose importance the tests
 * set. MLAppStateWatcher reads that list, and the tests read TelvifenSDK's private static fields
 * by reflection to know when the SDK has caught up. The bridge test checks, in order, the
 * UnityPlayer messages that take the place of the app listener.
 */
package com.telvifen;

import static com.telvifen.SdkHarness.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.telvifen.activity.MLInterstitialActivity;
import com.telvifen.activity.MLWebViewActivity;
import com.telvifen.network.MLWSConstant;
import com.telvifen.sessions.MLAppStateWatcher;
import com.telvifen.unitybridge.AndroidBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Sessions, the Unity bridge and the SDK version. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndBridgeTest {

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	private static void setImportance(int importance) {
		// The entry uses this app's own pid and uid; the last session test shows that an entry for
		// another pid is not taken as this app.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.pid = android.os.Process.myPid();
		process.uid = android.os.Process.myUid();
		process.importance = importance;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Moves the app to this importance and waits until the SDK's watcher has seen it. */
	private static void moveTo(int importance, final boolean background) throws Exception {
		setImportance(importance);
		// The watcher reads the process list directly, so it must agree at once, before the SDK's
		// own flag catches up.
		assertEquals(background, MLAppStateWatcher.isAppInBackground(RuntimeEnvironment.getApplication()));
		final Field isBackground = TelvifenSDK.class.getDeclaredField("isBackground");
		isBackground.setAccessible(true);
		SdkHarness.waitFor("background " + background, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll moves the system clock on by a second, so SDK work timed by that clock
				// can run while the looper idles.
				ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
				return isBackground.getBoolean(null) == background;
			}
		});
	}

	@Test
	public void inBackgroundShowDoesNothingAndAReturnAfterTheTimeoutStartsANewSession() throws Exception {
		SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);
		final TelvifenSDK sdk = SdkHarness.start(null, recorder);
		sdk.cacheAd(recorder);
		SdkHarness.waitForCall(recorder, "adAvailable");
		// The session id before any backgrounding; a short trip to the background must keep it.
		String session = MLWSConstant.getSessionId();

		moveTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND, true);
		// While the app is in the background neither show call starts a screen, which the empty
		// intent queue below confirms.
		sdk.showAd();
		sdk.showAdWithPlacementId("html");
		assertNull(SdkHarness.nextStarted());
		moveTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE, false);
		assertEquals(session, MLWSConstant.getSessionId());

		moveTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND, true);
		Field backgroundingTime = TelvifenSDK.class.getDeclaredField("sBackgroundingTime");
		backgroundingTime.setAccessible(true);
		// Moving the recorded backgrounding time back by 31000 makes this trip count as longer
		// than the timeout, so the return starts a new session.
		backgroundingTime.setLong(null, backgroundingTime.getLong(null) - 31000);
		moveTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE, false);
		assertNotEquals(session, MLWSConstant.getSessionId());
		sdk.showAd();
		// The ad cached before backgrounding is still there: showing it now opens the interstitial
		// screen.
		SdkHarness.openScreen(MLInterstitialActivity.class);

		// Only a different pid is in the foreground; with no entry for this process, the watcher
		// reports the app as in the background.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.pid = android.os.Process.myPid() + 1;
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(other));
		assertTrue(MLAppStateWatcher.isAppInBackground(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void unityBridgeForwardsCallsAndSendsCallbacksToTelvifenEvents() throws Exception {
		// The inventory's default_placement is set to cpm, so the bridge's plain cacheAd and
		// showAd use that ad and its Gems reward.
		SdkHarness.startServer(SdkHarness.stubInventory().put("default_placement", "cpm"));
		UnityPlayer.currentActivity = SdkHarness.host();
		// messages is a static list, so it is cleared before the indices and sublists below are
		// counted.
		UnityPlayer.messages.clear();
		final AndroidBridge bridge = AndroidBridge.getInstance();
		assertEquals("1.1", bridge.getSdkVersion());

		// An empty key fails without a server round trip: its message is already first in the
		// list, with no wait.
		bridge.initSDKWithAppKey("", "unity-user");
		assertEquals("TelvifenEvents.telvifenInitSdkFailedWithError(Your Application Key is missing. Kindly provide Application Key for your app from telvifen developer’s portal.)",
				UnityPlayer.messages.get(0));
		bridge.initSDKWithAppKey(APP_KEY, "unity-user");
		waitForMessage("TelvifenEvents.telvifenInitSdkSuccessful()");

		bridge.cacheAd();
		waitForMessage("TelvifenEvents.adAvailable()");
		assertTrue(bridge.isAdAvailable());
		bridge.showAd();
		// In the final list, the reward message comes after adDidHide.
		waitForMessage("TelvifenEvents.onRewardReceived({\"placement_reward_name\":\"Gems\",\"placement_reward_amount\":3})");

		bridge.cacheAdWithPlacementId("html");
		waitForMessage("TelvifenEvents.adAvaialbleForPlacementId(html)");
		assertTrue(bridge.isAdAvailableForPlacementId("html"));
		bridge.showAdWithPlacementId("html");
		// Clicking the second child of the web view screen's root ends the html ad and brings
		// adDidHideForPlacementId(html).
		SdkHarness.root(SdkHarness.openScreen(MLWebViewActivity.class)).getChildAt(1).performClick();
		// subList skips the failed-init message checked above; no show message for the html
		// placement appears before its hide.
		assertEquals("[TelvifenEvents.telvifenInitSdkSuccessful(), TelvifenEvents.adAvailable(), TelvifenEvents.adDidShow(), "
				+ "TelvifenEvents.adDidHide(), TelvifenEvents.onRewardReceived({\"placement_reward_name\":\"Gems\",\"placement_reward_amount\":3}), "
				+ "TelvifenEvents.adAvaialbleForPlacementId(html), TelvifenEvents.adDidHideForPlacementId(html)]",
				UnityPlayer.messages.subList(1, UnityPlayer.messages.size()).toString());
	}

	private static void waitForMessage(final String message) throws Exception {
		SdkHarness.waitFor(message + " in " + UnityPlayer.messages, new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.messages.contains(message);
			}
		});
	}
}
