package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK (an ad service, not rebuilt here): configure names the zones
 * whose ads are ready.
 */
public final class AdColony {

	static final Set<String> zones = new HashSet<String>();

	/**
	 * Zones count as ready at once; real AdColony must download their ads first.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zones.addAll(Arrays.asList(zoneIds));
	}
}
