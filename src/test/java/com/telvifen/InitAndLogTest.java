/*
 * Robolectric tests of SDK start-up and logging, run against the local server from SdkHarness,
 * with SdkHarness.tearDown after each test. They check four things. A known key stores the
 * server's settings and starts the adapters. A blank or unknown key ends in initFailed with a
 * fixed message. Only the chosen log levels are written. Web-service failures reach onError on the
 * main thread.
 */
package com.telvifen;

import static com.telvifen.SdkHarness.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.telvifen.cpmadapters.ChartBoostAdapter;
import com.telvifen.cpmadapters.SupersonicAdapter;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.utils.MLUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Initialising with an app key, and log control. */
@RunWith(RobolectricTestRunner.class)
public class InitAndLogTest {

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void initWithKnownKeyStoresTheServersSettingsAndStartsTheNetworks() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory();
		// Both flags are turned on for this key, so the asserts below show they were copied from
		// the answer and are not just left at their false defaults.
		inventory.getJSONObject("apps").getJSONObject(APP_KEY).put("coppa_compliance", true).put("is_test_mode", true);
		SdkHarness.startServer(inventory);
		SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);
		SdkHarness.initSdk(SdkHarness.host(), APP_KEY, recorder);

		assertEquals("[initSuccessful]", recorder.calls.toString());
		// Only the lengths of the token and the session ID are checked, not their values; 12 is
		// the number of networks in the inventory.
		assertEquals(36, MLWSConstant.getSecretToken().length());
		assertTrue(MLWSConstant.getCoppaComplied());
		assertTrue(MLWSConstant.getTestMode());
		assertEquals(12, MLWSConstant.getInitCPMArray().size());
		assertEquals(36, MLWSConstant.getSessionId().length());
		// Each adapter constructor records its static instance, so a non-null instance shows that
		// the network was started.
		assertNotNull(ChartBoostAdapter.getInstance());
		assertNotNull(SupersonicAdapter.getInstance());
		// After init, every MLResourceImages entry must point to a non-empty file on disk.
		for (MLResourceImages image : MLResourceImages.values()) {
			assertTrue(image.imageName, new File(image.getImageUrl()).length() > 0);
		}
	}

	@Test
	public void emptyKeyAndRefusedKeyEndInInitFailed() throws Exception {
		SdkHarness.startServer(null);
		SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);
		TelvifenSDK sdk = TelvifenSDK.getInstance(SdkHarness.host());
		sdk.setSDKListener(recorder);
		// A key of a single space counts as missing: initFailed with the missing-key text is
		// recorded without waiting, unlike the server answer below.
		sdk.initSDKWithAppKey(RuntimeEnvironment.getApplication(), " ", "player-1");
		assertEquals("[initFailed:Your Application Key is missing. Kindly provide Application Key for your app from telvifen developer’s portal.]",
				recorder.calls.toString());

		recorder.calls.clear();
		// A key the server does not know produces the general failure text, which also covers a
		// lost connection.
		SdkHarness.initSdk(SdkHarness.host(), "unknown-key", recorder);
		assertEquals("[initFailed:Telvifen SDK initialisation failed, please make sure you are using correct Application Key and internet connection is available.]",
				recorder.calls.toString());
	}

	@Test
	public void logLevelAndShouldShowLogChooseWhatIsWritten() {
		TelvifenSDK sdk = TelvifenSDK.getInstance(SdkHarness.host());
		// With this mask, the error is written, the info line is dropped, and the warning goes
		// through the three-argument log with show set to true.
		sdk.setTelviFenLogLevel(MLLogger.ERROR_LOG | MLLogger.WARNING_LOG);
		MLUtils.log("an error", MLLogger.Error);
		MLUtils.log("some info", MLLogger.Info);
		MLUtils.log("a warning", true, MLLogger.Warning);
		// Turning logs off hides even a level in the mask; after they are turned back on, a mask
		// of verbose alone lets the last line through.
		sdk.shouldShowLog(false);
		MLUtils.log("hidden error", MLLogger.Error);
		sdk.shouldShowLog(true);
		sdk.setTelviFenLogLevel(MLLogger.VERBOSE_LOG);
		MLUtils.log("verbose", MLLogger.Verbose);

		List<String> written = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TelvifenSDK")) {
			written.add(item.type + ":" + item.msg);
		}
		// Levels and order must match exactly, so writing 'some info' or 'hidden error' would fail
		// the test.
		assertEquals("[" + Log.ERROR + ":an error, " + Log.WARN + ":a warning, " + Log.VERBOSE + ":verbose]", written.toString());
	}

	@Test
	public void webServiceErrorsReachOnErrorOnTheMainThread() throws Exception {
		SdkHarness.startServer(null);
		final List<String> answers = new ArrayList<String>();
		MLWebServiceCallback callback = new MLWebServiceCallback() {
			public void onSuccess(String response) {
				answers.add("success " + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()));
			}

			public void onError(String error) {
				answers.add("error " + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()));
			}
		};
		// Three failure paths: a null url, a path the server does not serve, and a port where
		// nothing is listening.
		MLWebServiceHelper.post(RuntimeEnvironment.getApplication(), null, new JSONObject(), callback);
		MLWebServiceHelper.post(RuntimeEnvironment.getApplication(), SdkHarness.server.url() + "/nowhere", new JSONObject(), callback);
		MLWebServiceHelper.post(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/1.0/Ads/any", new JSONObject(), callback);
		// The answers arrive asynchronously, so the test waits for all three before checking them.
		SdkHarness.waitFor("three answers", new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 3;
			}
		});
		// Each 'true' means the callback ran on the main looper.
		assertEquals("[error true, error true, error true]", answers.toString());
		assertFalse(answers.contains("success true"));
	}
}
