/*
 * Plays the host app for the tests. It starts StandInAdServer on the inventory from stubs/ or on
 * one a test supplies, rewrites the SDK's public URL fields so every request goes there,
 * initialises the SDK in a Robolectric activity and records each listener callback as a string.
 * Tests then poll with waitFor, which runs the main looper between checks so that callbacks posted
 * there are delivered. Robolectric only records started activities, so openScreen takes the next
 * recorded intent and builds the activity itself. The server and the SDK live in static state, so
 * tearDown must run after every test.
 */
package com.telvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.activity.MLCustomVideoPlayer;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.TelvifenRewardInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.StandInAdServer;

/**
 * Does the host app's part for the tests and the sample runs: starts the stand-in ad server,
 * points the SDK at it, records the SDK's callbacks and opens the screens that the SDK starts.
 */
public final class SdkHarness {

	public static final String APP_KEY = "demo-app-key";
	/**
	 * The placement id that tests use for the SDK's default ad, both when they put a model into
	 * the ad map and when they expect one there.
	 */
	public static final String DEFAULT = "m_o_b_l_y_f_d_e_f_a_u_l_t_a_d";

	/** Every callback as "name" or "name:argument", oldest first; printed as well when print is set. */
	public static final class Recorder implements TelvifenSDKListener, TelvifenAdListener,
			TelvifenAdListenerWithPlacementId {
		/**
		 * Public and appended in call order; tests compare its toString with expected lists, and
		 * start clears it so the init callbacks are left out.
		 */
		public final List<String> calls = new ArrayList<String>();
		private final boolean print;

		public Recorder(boolean print) {
			this.print = print;
		}

		void add(String call) {
			calls.add(call);
			if (print) {
				System.out.println("SDK callback: " + call);
			}
		}

		public boolean has(String call) {
			return calls.contains(call);
		}

		public void telvifenInitSdkSuccessful() { add("initSuccessful"); }
		public void telvifenInitSdkFailedWithError(String error) { add("initFailed:" + error); }
		public void adAvailable() { add("adAvailable"); }
		public void adFailedWithError(String error) { add("adFailed:" + error); }
		public void adDidShow() { add("adDidShow"); }
		public void adDidHide() { add("adDidHide"); }
		public void onRewardReceived(TelvifenRewardInfo reward) { add("reward:" + reward); }
		/**
		 * Placement callbacks are recorded with the placement id after a colon, which tells them
		 * apart from the plain forms: adAvailable:html and adAvailable are different entries.
		 */
		public void adAvaialbleForPlacementId(String placementId) { add("adAvailable:" + placementId); }
		public void adFailedForPlacementId(String placementId, String error) { add("adFailed:" + placementId + ":" + error); }
		public void adDidShowForPlacementId(String placementId) { add("adDidShow:" + placementId); }
		public void adDidHideForPlacementId(String placementId) { add("adDidHide:" + placementId); }
	}

	/**
	 * The running server, or null after tearDown; it is static so helpers and tests reach it
	 * without passing it around.
	 */
	public static StandInAdServer server;

	/** Starts the stand-in server with this inventory, or the one in stubs/ when null. */
	public static StandInAdServer startServer(JSONObject inventory) throws Exception {
		// Ad files are served from stubs/files, a path relative to the working directory the tests
		// run in.
		server = new StandInAdServer(inventory == null ? stubInventory() : inventory,
				new java.io.File("stubs/files"));
		server.start();
		pointSdkAt(server.url() + "/1.0");
		// With these JVM proxy properties, plain http requests made through URL connections go to
		// the server as a proxy, even when their URL names another host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static JSONObject stubInventory() throws Exception {
		return StandInAdServer.readInventory(new java.io.File("stubs/inventory.json"));
	}

	/** The setting that points the SDK at a server: MLWSConstant's public URL fields. */
	public static void pointSdkAt(String host) {
		// Every derived URL is rebuilt here because each field is a separate static string;
		// setting HOST_URL alone would leave the others at their old values. The order matters:
		// the base fields are set before the URLs built from them, so with host H, INIT_SDK
		// becomes H/Ads/initialize.
		MLWSConstant.HOST_URL = host;
		MLWSConstant.BASE_URL_ADS = host + "/Ads/";
		MLWSConstant.BASE_URL_EVENTS = host + "/Events/";
		MLWSConstant.PORTAL_BASE_URL_EVENTS = host + "/Events/portal/";
		MLWSConstant.CPM_BASE_URL_EVENTS = host + "/Events/cpm/";
		MLWSConstant.INIT_SDK = MLWSConstant.BASE_URL_ADS + "initialize";
		MLWSConstant.ANY_ADVERTISEMENT = MLWSConstant.BASE_URL_ADS + "any";
		MLWSConstant.PLATFORM_CPM_EVENT_TRACK = MLWSConstant.BASE_URL_EVENTS + "impression";
		MLWSConstant.PLATFORM_CPC_EVENT_TRACK = MLWSConstant.BASE_URL_EVENTS + "click";
		MLWSConstant.PLATFORM_VIDEOS_EVENT_TRACK = MLWSConstant.BASE_URL_EVENTS + "videos";
		MLWSConstant.PLATFORM_VIDEOC_EVENT_TRACK = MLWSConstant.BASE_URL_EVENTS + "videoc";
		MLWSConstant.PLATFORM_SERVER_SIDE_CALLBACK = MLWSConstant.BASE_URL_EVENTS;
		MLWSConstant.PORTAL_CPM_EVENT_TRACK = MLWSConstant.PORTAL_BASE_URL_EVENTS + "impression";
		MLWSConstant.PORTAL_CPC_EVENT_TRACK = MLWSConstant.PORTAL_BASE_URL_EVENTS + "click";
		MLWSConstant.CPM_IMPRESSION_EVENT_TRACK = MLWSConstant.CPM_BASE_URL_EVENTS + "impression";
		MLWSConstant.CPM_CLICK_EVENT_TRACK = MLWSConstant.CPM_BASE_URL_EVENTS + "click";
	}

	/** Runs the main looper until the condition holds; fails after about 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 2000 rounds with a 10 ms sleep give the limit of about 20 s; the condition is checked
		// before the first sleep, so one that already holds returns at once.
		for (int i = 0; i < 2000; i++) {
			// Idling the main looper runs whatever the SDK posted there; without it, conditions
			// that depend on posted callbacks could never become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static void waitForCall(final Recorder recorder, final String call) throws Exception {
		// The description is built once, so the calls listed in a timeout message are the ones
		// recorded when the wait began.
		waitFor(call + " in " + recorder.calls, new Callable<Boolean>() {
			public Boolean call() {
				return recorder.has(call);
			}
		});
	}

	public static void waitForEvent(final String path) throws Exception {
		waitFor("event " + path + " in " + server.events(), new Callable<Boolean>() {
			public Boolean call() {
				return event(path) != null;
			}
		});
	}

	/** The first event the server kept for this path, or null. */
	public static JSONObject event(String path) {
		for (StandInAdServer.Event event : server.events()) {
			if (event.path.equals(path)) {
				return event.body;
			}
		}
		return null;
	}

	/** A host activity, and the SDK initialised in it with the key, the asset images copied. */
	public static TelvifenSDK initSdk(Activity host, String appKey, Recorder recorder) throws Exception {
		TelvifenSDK sdk = TelvifenSDK.getInstance(host);
		sdk.setSDKListener(recorder);
		sdk.initSDKWithAppKey(host, appKey, "player-1");
		// Either init callback ends this wait, success or failure; a test that needs success must
		// check the recorder itself.
		waitFor("init answer in " + recorder.calls, new Callable<Boolean>() {
			public Boolean call() {
				for (String call : recorder.calls) {
					if (call.startsWith("init")) {
						return true;
					}
				}
				return false;
			}
		});
		// Init is not counted as done until the star asset image has a URL, which the end card's
		// stars need.
		waitFor("asset images", new Callable<Boolean>() {
			public Boolean call() {
				return MLResourceImages.IMAGE_ML_STAR_RATING_100.getImageUrl() != null;
			}
		});
		return sdk;
	}

	/** The stand-in server with this inventory (null: the one in stubs/) and the SDK initialised. */
	public static TelvifenSDK start(JSONObject inventory, Recorder recorder) throws Exception {
		startServer(inventory);
		TelvifenSDK sdk = initSdk(host(), APP_KEY, recorder);
		// Clearing here leaves only the callbacks caused by the test itself.
		recorder.calls.clear();
		return sdk;
	}

	public static Activity host() {
		// A plain activity, built and taken through its lifecycle to resumed, acts as the app's
		// screen.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The next activity the SDK started, if it is one of the SDK's screens: created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openScreen(Class<T> screen) throws Exception {
		// The intent is taken from Robolectric's record of started activities and must name the
		// expected class.
		Intent intent = nextStarted();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
		}
		// The activity is built with the started intent, so the screen sees the same extras the
		// SDK sent.
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next activity started by anyone, or null. */
	public static Intent nextStarted() {
		// Takes the intent off Robolectric's queue, so each call returns the next one and a second
		// call does not see it again.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Every view of this class under the activity's content, in drawing order. */
	public static <T extends View> List<T> views(Activity activity, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The walk starts at the decor view, so views outside the content frame are found too; it
		// is depth first, with each parent before its children.
		collect(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	public static TextView text(Activity activity, String text) {
		for (TextView view : views(activity, TextView.class)) {
			// Matches on a prefix, so the first view in tree order whose text starts with the
			// given words is returned.
			if (view.getText().toString().startsWith(text)) {
				return view;
			}
		}
		throw new AssertionError("no text " + text);
	}

	/** The SDK's content root of an activity that builds its views in code. */
	public static ViewGroup root(Activity activity) {
		// The content frame's first child is the layout the SDK built; tests click its children by
		// index.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The player of a video screen, prepared with a 10 s video. */
	public static MLCustomVideoPlayer play(Activity screen) {
		MLCustomVideoPlayer player = SdkHarness.views(screen, MLCustomVideoPlayer.class).get(0);
		// Robolectric plays no media, so the duration is set on the shadow and onPrepared is
		// called by hand to run the player's own logic.
		shadowOf(player).setDuration(10000);
		player.onPrepared(new android.media.MediaPlayer());
		return player;
	}

	/** Stops the server and lets the SDK clean up, so the next test starts afresh. */
	public static void tearDown() {
		// Only an SDK instance that exists is destroyed, so this is harmless after tests that
		// never started one.
		if (TelvifenSDK.getInstance() != null) {
			TelvifenSDK.getInstance().onDestroy();
		}
		if (server != null) {
			server.stop();
			// Nulling the field lets the next test's startServer begin with a new server.
			server = null;
		}
	}
}
