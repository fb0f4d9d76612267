/*
 * Reports ad fetch results: a detail map on success, or networks with details, or an error string
 * on failure.
 */
package com.telvifen.interfaces;

import java.util.HashMap;

import org.json.JSONArray;

public interface MLGetAdvertisementCallback {
	public void adFetchedSuccess(HashMap<String, String> adDetailsMap);
	public void adFetchedFail(JSONArray cpmNetworks, HashMap<String, String> adDetailsMap);
	public void adFetchedFail(String adError);
}
