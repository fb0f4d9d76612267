/*
 * Starts the ad server through SdkHarness, launches SampleActivity and loops in driveScreens,
 * building each activity the SDK starts and dismissing it as a user would. The loop ends when
 * SampleActivity sets finished. The events the server kept are printed afterwards. printEvents and
 * driveScreens are package-level so that SampleUnityRun can reuse them.
 */
package com.telvifen.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telvifen.SdkHarness;
import com.telvifen.activity.MLVideoActivity;
import com.telvifen.activity.MLWebViewActivity;
import com.telvifen.activity.MLWebViewActivitySample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import adserver.StandInAdServer;

/**
 * Sample run of the app's part (not a test): starts the stand-in ad server, points the SDK at it,
 * launches SampleActivity and acts as the user on each ad screen that the SDK opens, printing the
 * screens and, at the end, the events that the server kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleAppRun {

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void run() throws Exception {
		StandInAdServer server = SdkHarness.startServer(null);
		System.out.println("Stand-in ad server at " + server.url());
		// setup runs onCreate, which starts the SDK's init and so the whole callback chain.
		final SampleActivity app = Robolectric.buildActivity(SampleActivity.class).setup().get();
		driveScreens(new Callable<Boolean>() {
			public Boolean call() {
				return app.finished;
			}
		});
		printEvents(server);
	}

	/** Opens each screen that the SDK starts and acts as the user there, until finished holds. */
	static void driveScreens(Callable<Boolean> finished) throws Exception {
		// The loop is bounded at 3000 rounds. When nothing opens, each round sleeps 10 ms, so a
		// stalled run gives up after about 30 seconds of sleeping.
		for (int i = 0; i < 3000 && !finished.call(); i++) {
			// Idling first delivers pending callbacks, which may start the next screen before it
			// is checked for.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = SdkHarness.nextStarted();
			if (intent == null) {
				Thread.sleep(10);
			} else if (intent.getComponent() == null) {
				System.out.println("Opened for viewing: " + intent.getDataString());
			} else {
				System.out.println("Screen opened: " + intent.getComponent().getShortClassName());
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				// The video screen is ended by reporting playback complete on a new MediaPlayer.
				// The web-view screens are ended by clicking the root's second child. Any other
				// screen gets a back press.
				if (screen == MLVideoActivity.class) {
					SdkHarness.play(activity).onCompletion(new android.media.MediaPlayer());
				} else if (screen == MLWebViewActivity.class || screen == MLWebViewActivitySample.class) {
					SdkHarness.root(activity).getChildAt(1).performClick();
				} else {
					activity.onBackPressed();
				}
			}
		}
	}

	static void printEvents(StandInAdServer server) {
		for (StandInAdServer.Event event : server.events()) {
			System.out.println("Event kept by the server: " + event);
		}
	}
}
