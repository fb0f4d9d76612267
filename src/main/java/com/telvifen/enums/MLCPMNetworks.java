/*
 * Maps each supported CPM ad network to a display name and a short code, and routes init, load and
 * show requests to that network's adapter. initiateNetwork walks every constant in declaration
 * order, and each constant probes for its SDK class with Class.forName before building its
 * adapter. loadNetworkAd and showNetworkAd turn a code into a constant with fromCode and then call
 * that constant's override. Load failures, whether from an unknown code or a missing SDK class, go
 * back through cpmAdFailedWithError along with the network code. Adapters are reached afterwards
 * through their static getInstance, and the enum itself holds only the name and code of each
 * network.
 */
package com.telvifen.enums;

import android.app.Activity;

import com.telvifen.cpmadapters.AdColonyAdapter;
import com.telvifen.cpmadapters.AmazonAdapter;
import com.telvifen.cpmadapters.AppLovinAdapter;
import com.telvifen.cpmadapters.ChartBoostAdapter;
import com.telvifen.cpmadapters.FacebookAdapter;
import com.telvifen.cpmadapters.InMobiAdapter;
import com.telvifen.cpmadapters.MoPubAdapter;
import com.telvifen.cpmadapters.NativeXAdapter;
import com.telvifen.cpmadapters.SmaatoAdapter;
import com.telvifen.cpmadapters.SupersonicAdapter;
import com.telvifen.cpmadapters.UnityAdapter;
import com.telvifen.cpmadapters.VungleAdapter;
import com.telvifen.interfaces.MLCPMNetworkCallback;
import com.telvifen.utils.MLUtils;

/**
 * Enum that contains networks name and code.
 * 
 * */

public enum MLCPMNetworks {

	/**
	 * Each constant passes isCoppaComplied and isTestMode from the static entry points to its
	 * adapter. Which of adType and the two flags reach the adapter's load call differs per
	 * network, so check every override before changing the abstract signatures.
	 */
	INMOBI("Inmobi", "INM") {

		// The constructed adapter is not kept in a variable, so later load and show calls reach it
		// only through InMobiAdapter.getInstance.
		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				// Class.forName with one argument both checks that the class exists and
				// initialises it. The string must name a class in the network's SDK exactly, or
				// every init and load for this network takes the not-found path.
				Class.forName("com.inmobi.ads.InMobiInterstitial");
				// Attempt to initialize class
				new InMobiAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				// At init there is no listener, so a missing SDK is only logged at Error level,
				// and initiateNetwork goes on to the remaining networks.
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		// The same probe is repeated on every load, so a missing SDK is reported to the caller's
		// listener and the adapter is never asked to load.
		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode, MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.inmobi.ads.InMobiInterstitial");
				// InMobi gets adType, both flags, the listener and getCode() (INM), the same code
				// used in the failure path below.
				InMobiAdapter.getInstance().loadInterstitialAd(adType,isCoppaComplied,isTestMode,cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				// Unlike init, a listener exists here, so the missing SDK becomes a load failure
				// carrying this network's code.
				cpmAdListener.cpmAdFailedWithError(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		// No SDK probe is made here, unlike loadAd, and adType is ignored. Nothing is reported to
		// a listener from this path, since showAd takes none.
		@Override
		protected void showAd(MLAdType adType) {
			InMobiAdapter.getInstance().showAd();

		}
	},
	
	/**
	 * NativX's load and show both take adType, but its load receives neither flag, so the flags
	 * reach NativeX only through the constructor at init.
	 */
	NATIVX("NativX", "NAT") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.nativex.monetization.MonetizationManager");
				new NativeXAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.nativex.monetization.MonetizationManager");
				NativeXAdapter.getInstance().loadInterstitialAd(adType, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			NativeXAdapter.getInstance().showAd(adType);

		}
	},
	
	/**
	 * Vungle, like Applovin, Unity, Facebook, Amazon and AdColony, gets both flags but not adType
	 * on load, and its showAd ignores adType.
	 */
	VUNGLE("Vungle", "VUN") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.vungle.log.Logger");
				new VungleAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,
				 MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.vungle.log.Logger");
				// The adType requested by the caller is dropped here, because Vungle's load call
				// has no parameter for it.
				VungleAdapter.getInstance().loadInterstitialAd(isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			VungleAdapter.getInstance().showAd();

		}
	},
	
	APPLOVIN("Applovin", "ALV") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.applovin.sdk.AppLovinSdk");
				new AppLovinAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,
				 MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.applovin.sdk.AppLovinSdk");
				AppLovinAdapter.getInstance().loadInterstitialAd(isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			AppLovinAdapter.getInstance().showAd();

		}
	},
	
	UNITY("Unity", "UNI") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.unity3d.ads.android.UnityAds");
				new UnityAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,
				 MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.unity3d.ads.android.UnityAds");
				UnityAdapter.getInstance().loadInterstitialAd(isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			UnityAdapter.getInstance().showAd();

		}
	},
	
	FACEBOOK("Facebook", "FAB") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.facebook.ads.InterstitialAd");
				new FacebookAdapter(activity,
						isCoppaComplied, isTestMode);
				
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode, MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.facebook.ads.InterstitialAd");
				FacebookAdapter.getInstance().loadInterstitialAd(
						isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(
						getName()
								+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			FacebookAdapter.getInstance().showAd();

		}
	},
	
	AMAZON("Amazon", "AMZ") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.amazon.device.ads.InterstitialAd");
				new AmazonAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.amazon.device.ads.InterstitialAd");
				AmazonAdapter.getInstance().loadInterstitialAd(isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			AmazonAdapter.getInstance().showAd();

		}
	},
	/**
	 * Smaato, like Mopub and Supersonic, gets adType and both flags on load. Smaato and Supersonic
	 * also pass adType to showAd, while Mopub's showAd drops it.
	 */
	SMAATO("Smaato", "SMT") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.smaato.soma.interstitial.Interstitial");
				new SmaatoAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.smaato.soma.interstitial.Interstitial");
				SmaatoAdapter.getInstance().loadInterstitialAd(adType, isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			SmaatoAdapter.getInstance().showAd(adType);

		}
	},
	MOPUB("Mopub", "MOP") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.mopub.mobileads.MoPubInterstitial");
				new MoPubAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.mopub.mobileads.MoPubInterstitial");
				MoPubAdapter.getInstance().loadInterstitialAd(adType, isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			MoPubAdapter.getInstance().showAd();

		}
	},
	
	ADCOLONY("AdColony", "ADC") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.jirbo.adcolony.AdColony");
				new AdColonyAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.jirbo.adcolony.AdColony");
				AdColonyAdapter.getInstance().loadInterstitialAd(isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			AdColonyAdapter.getInstance().showAd();

		}
	},
	
	/**
	 * ChartBoost's showAd forwards adType, as NativX's does.
	 */
	CHARTBOOST("ChartBoost", "CHB") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.chartboost.sdk.Chartboost");
				new ChartBoostAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.chartboost.sdk.Chartboost");
				// ChartBoost's load gets the ad type but neither flag, with the listener and the
				// network code.
				ChartBoostAdapter.getInstance().loadInterstitialAd(adType, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			ChartBoostAdapter.getInstance().showAd(adType);

		}
	},
	
	/**
	 * This is the last constant, so its init runs last in initiateNetwork. A network added after
	 * it needs the trailing semicolon moved to the new last constant.
	 */
	SUPERSONIC("Supersonic", "SSC") {

		@Override
		protected void initCPMNetwork(Activity activity,
				boolean isCoppaComplied, boolean isTestMode) {
			try {
				Class.forName("com.supersonicads.sdk.SSAFactory");
				new SupersonicAdapter(activity, isCoppaComplied, isTestMode);
			} catch (ClassNotFoundException e) {
				MLUtils.log(getName()
						+ " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", MLLogger.Error);
			}

		}

		@Override
		protected void loadAd(MLAdType adType, boolean isCoppaComplied,
				boolean isTestMode,  MLCPMNetworkCallback cpmAdListener) {
			try {
				Class.forName("com.supersonicads.sdk.SSAFactory");
				SupersonicAdapter.getInstance().loadInterstitialAd(adType,isCoppaComplied, isTestMode, cpmAdListener, getCode());
			} catch (ClassNotFoundException e) {
				cpmAdListener.cpmAdFailedWithError(getName() + " SDK is not found. Please integrate the sdk as mentioned in Telvifen SDK document.", getCode());
			}

		}

		@Override
		protected void showAd(MLAdType adType) {
			SupersonicAdapter.getInstance().showAd(adType);

		}
	};

	/**
	 * Display name, used as the prefix of the missing-SDK message in every override.
	 */
	private final String name;
	/**
	 * Lookup key for fromCode. The twelve codes shown are distinct; if two constants ever shared
	 * one, fromCode would only ever return the first declared.
	 */
	private final String code;

	/**
	 * Initialize object.
	 * 
	 * @param setName
	 *            Network name.
	 * @param setCode
	 *            Network code.
	 * */
	private MLCPMNetworks(String setName, String setCode) {
		name = setName;
		code = setCode;
	}

	/**
	 * Return network name.
	 * 
	 * @return Network name.
	 * */
	public String getName() {
		return name;
	}

	/**
	 * Return network code.
	 * 
	 * @return Network code.
	 * */
	public String getCode() {
		return code;
	}

	/**
	 * Return network based on code.
	 * 
	 * @param typeCode
	 *            Network code.
	 * @return Network object, or null if no network has this code.
	 * */
	public static MLCPMNetworks fromCode(String typeCode) {
		// A linear scan over values() in declaration order, comparing with case-sensitive
		// String.equals called on the constant's code. Because equals is called on the constant's
		// code, a null typeCode matches nothing and yields null rather than throwing.
		MLCPMNetworks networkType = null;
		for (MLCPMNetworks type : MLCPMNetworks.values()) {
			// Example: "SMT" stops at the eighth constant, SMAATO, while "smt" matches nothing, so
			// the method returns null.
			if (type.code.equals(typeCode)) {
				networkType = type;
				break;
			}
		}
		return networkType;
	}

	/**
	 * Initialize network with passed values.
	 * 
	 * @param activityContext
	 *            Activity object.
	 * @param isUnderAgeGroup
	 *            If user is under child age group or not.
	 * @param isTestMode
	 *            Test mode flag passed to the network adapters.
	 * */
	public static void initiateNetwork(Activity activityContext,
			boolean isUnderAgeGroup, boolean isTestMode) {
		// Every network is initialised on each call, in declaration order from INMOBI to
		// SUPERSONIC. Each override catches only ClassNotFoundException, so any other exception
		// from an adapter constructor ends the loop and skips the networks after it. Calling this
		// twice constructs every adapter again.
		for (MLCPMNetworks type : MLCPMNetworks.values()) {
			type.initCPMNetwork(activityContext, isUnderAgeGroup,
					isTestMode);
		}

	}

	/**
	 * Start process of getting ad of respective network.
	 * 
	 * @param adType
	 * 	 		  ad type
	 * @param code
	 *            Network code to get cpm ad.
	 * @param isUnderAgeGroup
	 *            If user is under child age group or not.
	 * @param isTestMode
	 *            Test mode flag passed to the network adapters.
	 * @param cpmAdListener
	 *            Callback object.
	 * */
	public static void loadNetworkAd(MLAdType adType, String code,
			boolean isUnderAgeGroup, boolean isTestMode,
			 MLCPMNetworkCallback cpmAdListener) {
		// Unknown codes, including null, come back from fromCode as null, and this method then
		// reports failure itself. cpmAdListener must therefore be non-null on that path.
		MLCPMNetworks type = MLCPMNetworks.fromCode(code);
		if (type != null) {
			// isUnderAgeGroup becomes the isCoppaComplied argument of the per-network overrides.
			type.loadAd(adType, isUnderAgeGroup, isTestMode,
					cpmAdListener);
		} else {
			// The unresolved code is echoed back as the second argument, so for a null code the
			// listener receives null there.
			cpmAdListener.cpmAdFailedWithError("No ad found.", code);
		}

	}

	/**
	 * Start process to display ad of particular network.
	 * 
	 * @param code
	 *            Network code.
	 * @param adType
	 *            Ad type to show.
	 * @param cpmAdListener
	 *            Callback method to listen when ad is fail to show.
	 * */

	public static void showNetworkAd(String code, MLAdType adType,
			MLCPMNetworkCallback cpmAdListener) {
		// The listener is used only when the code is unknown. For a known code this method never
		// calls cpmAdListener, so a null listener is tolerated there.
		MLCPMNetworks type = MLCPMNetworks.fromCode(code);
		if (type != null) {
			type.showAd(adType);
		} else {
			// Reports with the same code it failed to resolve. The message differs from the load
			// path's "No ad found.", so the two failures can be told apart.
			cpmAdListener.cpmAdFailedWithError(
					"Ad failed while trying to show.", code);
		}
	}

	/**
	 * Initialize network.This method will be overridden by each network.
	 * 
	 * @param activityContext
	 *            Activity object.
	 * @param isUnderAgeGroup
	 *            If user is under child age group or not.
	 * @param isTestMode
	 *            Test mode flag passed to the network adapter.
	 * */
	protected abstract void initCPMNetwork(Activity activityContext,
			boolean isUnderAgeGroup, boolean isTestMode);

	/**
	 * Start process of getting ad of particular network.This method will be
	 * overridden by each network.
	 * 
	 * @param adType
	 * 		  ad types
	 * @param isUnderAgeGroup
	 *            If user is under child age group or not.
	 * @param isTestMode
	 *            Test mode flag passed to the network adapter.
	 * @param cpmAdListener
	 *            Callback object.
	 * */
	protected abstract void loadAd(MLAdType adType, boolean isUnderAgeGroup,
			boolean isTestMode,
			 MLCPMNetworkCallback cpmAdListener);

	/**
	 * Each override forwards adType only where its adapter's showAd accepts it, and none of them
	 * calls a listener.
	 */
	protected abstract void showAd(MLAdType adType);

}
