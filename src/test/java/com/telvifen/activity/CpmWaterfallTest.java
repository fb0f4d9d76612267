/*
 * Runs the CPM waterfall three ways: through the SDK with an inventory whose cpm ad lists network
 * codes in order, through MLECPMHelper directly with one instance per placement, and through
 * MLCPMNetworks' load and show for every network. Listener calls land in recorder and are compared
 * as one string, so both their order and their text matter. Network fills arrive through posts to
 * the main looper, so each test either waits with waitForCall and waitForEvent or idles the looper
 * before it asserts. The @After method calls SdkHarness.tearDown between tests that start the SDK.
 */
package com.telvifen.activity;

import static com.telvifen.SdkHarness.waitForCall;
import static com.telvifen.SdkHarness.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telvifen.SdkHarness;
import com.telvifen.TelvifenSDK;
import com.telvifen.cpmadapters.VungleAdapter;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;
import com.telvifen.enums.MLCPMNetworks;
import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.TelvifenRewardInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The CPM waterfall through MLECPMHelper, MLCPMNetworks and the twelve adapters. */
@RunWith(RobolectricTestRunner.class)
public class CpmWaterfallTest {

	/**
	 * JUnit makes a new test-class instance for each test, so every test starts with an empty
	 * recorder.
	 */
	private final SdkHarness.Recorder recorder = new SdkHarness.Recorder(false);

	@After
	public void tearDown() {
		SdkHarness.tearDown();
	}

	@Test
	public void waterfallSkipsUnknownAndFailingNetworksAndShowsTheFirstFill() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory().put("default_placement", "cpm");
		inventory.getJSONObject("ads").getJSONObject("cpm").put("ad_priority",
				new JSONArray("[{\"portal\":\"XYZ\"},{\"portal\":\"ADC\"},{\"portal\":\"VUN\"}]"));
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		// AdColony was configured for the live zone; asking in test mode names a zone it has no ad for.
		MLWSConstant.setTestMode(true);

		sdk.cacheAd(recorder);
		waitForCall(recorder, "adAvailable");
		assertEquals("VUN", TelvifenSDK.getAdMapInstance().get(SdkHarness.DEFAULT).getAdSource());

		sdk.showAd();
		waitForCall(recorder, "adDidHide");
		// The reward, with the reward name and amount from the inventory, is recorded after
		// adDidHide, and the test expects exactly this order.
		assertEquals("[adAvailable, adDidShow, adDidHide, reward:{\"placement_reward_name\":\"Gems\",\"placement_reward_amount\":3}]",
				recorder.calls.toString());
		// The impression event is posted to the server's "cpm/impression" path, and its "portal"
		// must name the network that filled.
		waitForEvent("cpm/impression");
		assertEquals("VUN", SdkHarness.event("cpm/impression").getString("portal"));
	}

	@Test
	public void showBeforeAnyNetworkFilledDoesNotCrash() throws Exception {
		JSONObject inventory = SdkHarness.stubInventory().put("default_placement", "cpm");
		// With only the unknown XYZ code, the list runs out at once, so both the default and the
		// placement cache end in "No ad found.". The placement form puts "cpm:" before the
		// message.
		inventory.getJSONObject("ads").getJSONObject("cpm").put("ad_priority", new JSONArray("[{\"portal\":\"XYZ\"}]"));
		TelvifenSDK sdk = SdkHarness.start(inventory, recorder);
		sdk.cacheAd(recorder);
		waitForCall(recorder, "adFailed:No ad found.");
		sdk.showAd();
		sdk.cacheAdWithPlacementId("cpm", recorder);
		waitForCall(recorder, "adFailed:cpm:No ad found.");
		sdk.showAdWithPlacementId("cpm");
		// Neither show may have started a screen.
		assertNull(SdkHarness.nextStarted());
	}

	@Test
	public void placementsLoadingTogetherKeepTheirOwnWaterfall() {
		Activity activity = SdkHarness.host();
		TelvifenSDK.getInstance(activity);
		// The asserts at the end read each placement's ad source from these two map entries.
		TelvifenSDK.getAdMapInstance().put("p3", new com.telvifen.pojo.MLAdDetailsModel());
		TelvifenSDK.getAdMapInstance().put("p4", new com.telvifen.pojo.MLAdDetailsModel());
		// The third argument is the test mode, as the loop in the last test passes it. Networks
		// are set up here, before any load.
		MLCPMNetworks.initiateNetwork(activity, false, false);
		// getInstance with a placement id gives each placement its own helper. Both init calls run
		// before the looper is idled, so both loads are pending at once.
		MLECPMHelper.getInstance(activity, "p3").init(new String[] { "VUN" }, "p3", "code",
				MLAdType.AD_INTERSTITIAL, MLAdSubType.AD_NONREWARDED, null, recorder, false);
		MLECPMHelper.getInstance(activity, "p4").init(new String[] { "MOP" }, "p4", "code",
				MLAdType.AD_INTERSTITIAL, MLAdSubType.AD_NONREWARDED, null, recorder, false);
		// Idling runs the posted fills. The expected result shows that p3 kept VUN and p4 kept
		// MOP, with no mix-up between the two waterfalls.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[adAvailable:p3, adAvailable:p4]", recorder.calls.toString());
		assertEquals("VUN", TelvifenSDK.getAdMapInstance().get("p3").getAdSource());
		assertEquals("MOP", TelvifenSDK.getAdMapInstance().get("p4").getAdSource());
	}

	@Test
	public void timeoutMovesOnAndALateFailureOfALeftNetworkIsIgnored() {
		Activity activity = SdkHarness.host();
		MLCPMNetworks.initiateNetwork(activity, false, false);
		MLECPMHelper helper = MLECPMHelper.getInstance(activity);
		helper.init(new String[] { "VUN", "XYZ" }, "p1", "code", MLAdType.AD_INTERSTITIAL,
				MLAdSubType.AD_NONREWARDED, null, recorder, false);
		// The looper is never idled, so failAd, run by hand, ends p1 as failed even though XYZ was
		// still left in the list.
		helper.failAd.run();
		assertEquals("[adFailed:p1:No ad found.]", recorder.calls.toString());
		// A failure that VungleAdapter reports after the waterfall has left it adds no second
		// call.
		VungleAdapter.getInstance().onAdFailed("late");
		assertEquals("[adFailed:p1:No ad found.]", recorder.calls.toString());
	}

	@Test
	public void unknownCodesFailWithTheirOwnCodeAndEndTheList() {
		// fromCode matches the exact code only. Lower case and null both give null.
		assertEquals(MLCPMNetworks.VUNGLE, MLCPMNetworks.fromCode("VUN"));
		assertNull(MLCPMNetworks.fromCode("vun"));
		assertNull(MLCPMNetworks.fromCode(null));

		// Both "XYZ" and the empty code are unknown. The single failure is asserted without idling
		// the looper, so init reports it before returning.
		MLECPMHelper.getInstance(SdkHarness.host()).init(new String[] { "XYZ", "" }, "p2", "code",
				MLAdType.AD_VIDEO, MLAdSubType.AD_REWARDED, null, recorder, false);
		assertEquals("[adFailed:p2:No ad found.]", recorder.calls.toString());
	}

	@Test
	public void everyNetworkLoadsAndShowsThroughItsAdapter() {
		// Each network, live and in test mode, with each ad type that the waterfall asks for.
		for (boolean testMode : new boolean[] { false, true }) {
			MLCPMNetworks.initiateNetwork(SdkHarness.host(), false, testMode);
			// Idling lets the networks' start-up posts run before any load is made.
			shadowOf(Looper.getMainLooper()).idle();
			for (MLAdType type : new MLAdType[] { MLAdType.AD_VIDEO, MLAdType.AD_INTERSTITIAL }) {
				for (MLCPMNetworks network : MLCPMNetworks.values()) {
					final List<String> calls = new ArrayList<String>();
					MLCPMNetworkCallback callback = new MLCPMNetworkCallback() {
						public void cpmAdAvailable() { calls.add("available"); }
						// Adding the code to the failure text makes a failing network show up in
						// the assertion message.
						public void cpmAdFailedWithError(String error, String code) { calls.add("failed " + code); }
						public void cpmAdDidShow() { calls.add("show"); }
						public void cpmAdDidHide() { calls.add("hide"); }
						public void cpmOnRewardReceived(TelvifenRewardInfo reward) { calls.add("reward"); }
					};
					MLCPMNetworks.loadNetworkAd(type, network.getCode(), false, testMode, callback);
					shadowOf(Looper.getMainLooper()).idle();
					MLCPMNetworks.showNetworkAd(network.getCode(), type, callback);
					shadowOf(Looper.getMainLooper()).idle();
					// Amazon's adapter maps no shown event.
					assertEquals(network.getName() + " " + type + " " + testMode, network == MLCPMNetworks.AMAZON ? "[available, hide]"
							: "[available, show, hide]", calls.toString());
				}
			}
		}
	}
}
