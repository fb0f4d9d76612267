/*
 * Plays the Unity side against the ad server: it sets UnityPlayer.currentActivity, calls
 * AndroidBridge in the order a Unity script would, and after each step waits in until for the
 * matching TelvifenEvents message. It shares SampleAppRun's screen driving and event printing. The
 * inventory's default placement is set to cpm, so the default ad comes through the CPM waterfall.
 */
package com.telvifen.sample;

import com.telvifen.SdkHarness;
import com.telvifen.unitybridge.AndroidBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import adserver.StandInAdServer;

/**
 * Sample run of Unity's part (not a test): with the stand-in ad server, it sets
 * UnityPlayer.currentActivity and calls AndroidBridge as Unity's scripts would, printing each
 * message sent to TelvifenEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleUnityRun {

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void run() throws Exception {
		StandInAdServer server = SdkHarness.startServer(SdkHarness.stubInventory().put("default_placement", "cpm"));
		// The activity is set before any bridge call that needs it.
		UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// messages is static, so it is cleared first. Otherwise the until checks could match
		// messages left from an earlier run.
		UnityPlayer.messages.clear();
		AndroidBridge bridge = AndroidBridge.getInstance();
		System.out.println("Unity calls getSdkVersion: " + bridge.getSdkVersion());
		bridge.shouldShowLog(true);
		// An empty app key is tried first. Only the call with APP_KEY is awaited by the until that
		// follows.
		bridge.initSDKWithAppKey("", "unity-user");
		bridge.initSDKWithAppKey(SampleActivity.APP_KEY, "unity-user");
		until("TelvifenEvents.telvifenInitSdkSuccessful()");
		bridge.cacheAd();
		until("TelvifenEvents.adAvailable()");
		System.out.println("Unity calls isAdAvailable: " + bridge.isAdAvailable());
		bridge.showAd();
		until("TelvifenEvents.adDidHide()");
		bridge.cacheAdWithPlacementId("video");
		until("TelvifenEvents.adAvaialbleForPlacementId(video)");
		System.out.println("Unity calls isAdAvailableForPlacementId: " + bridge.isAdAvailableForPlacementId("video"));
		bridge.showAdWithPlacementId("video");
		until("TelvifenEvents.adDidHideForPlacementId(video)");
		for (String message : UnityPlayer.messages) {
			System.out.println("Message to Unity: " + message);
		}
		SampleAppRun.printEvents(server);
	}

	/** Acts as the user on the SDK's screens until this message has reached Unity. */
	private static void until(final String message) throws Exception {
		// The run is bounded as in driveScreens, but it stops as soon as the exact message text,
		// with its argument, is among the messages.
		SampleAppRun.driveScreens(new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.messages.contains(message);
			}
		});
	}
}
