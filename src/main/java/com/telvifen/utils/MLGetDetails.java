/*
 * Runs the SDK's init request as soon as it is constructed. It builds a JSON body from the app
 * key, device type, user ID, package name and OS release and posts it to INIT_SDK. From the
 * main-thread answer it stores the secret token, COPPA flag, test-mode flag and CPM network list
 * in MLWSConstant. The caller learns the outcome only through detailsLoaded, so
 * MLAppConstants.APP_KEY must be set before construction.
 */
package com.telvifen.utils;

import android.content.Context;
import android.os.Build;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLGetDetailsCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the init request for the app key and stores what the server hands back.
 */
public final class MLGetDetails {

	public MLGetDetails(Context context, final MLGetDetailsCallback callback) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put(MLWSConstant.PRM_APP_KEY, MLAppConstants.APP_KEY);
			parameters.put(MLWSConstant.PRM_DEVICE_TYPE, MLWSConstant.PRM_FIXED_DEVICE_TYPE);
			parameters.put(MLWSConstant.PRM_USER_ID, MLWSConstant.getUniqueUserId());
			parameters.put(MLWSConstant.PRM_PACKAGE_NAME, context.getPackageName());
			parameters.put(MLWSConstant.PRM_OS_VERSION, Build.VERSION.RELEASE);
		} catch (JSONException e) {
			// A failed put is only printed; the request is still sent with whatever keys were
			// added.
			e.printStackTrace();
		}
		MLWebServiceHelper.post(context, MLWSConstant.INIT_SDK, parameters,
				new MLWebServiceCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							// A missing success field throws JSONException and ends in the catch
							// below, the same way a non-OK code ends in false.
							if (result.getInt(MLWSConstant.PRM_SUCCESS) != MLWSConstant.WS_CODE_RESPONSE_OK) {
								MLUtils.log(result.optString(MLWSConstant.PRM_MESSAGE), MLLogger.Error);
								callback.detailsLoaded(false);
								return;
							}
							// The token is required, because getString throws when it is absent;
							// the two flags and the network list use opt reads, so when missing
							// they fall back to false and an empty list.
							MLWSConstant.setSecretToken(result.getString(MLWSConstant.PRM_SECRET_TOKEN));
							MLWSConstant.setCoppaComplied(result.optBoolean(MLWSConstant.PRM_COPPA_COMPLIANCE));
							MLWSConstant.setTestMode(result.optBoolean(MLWSConstant.PRM_IS_TEST_MODE));
							ArrayList<String> networks = new ArrayList<String>();
							JSONArray array = result.optJSONArray(MLWSConstant.PRM_CPM_NETWORKS);
							// The null check sits in the loop condition, so a missing array gives
							// an empty list instead of an exception.
							for (int i = 0; array != null && i < array.length(); i++) {
								networks.add(array.getString(i));
							}
							MLWSConstant.setInitCPMArray(networks);
						} catch (JSONException e) {
							// Logs the raw answer so that a malformed body can be seen; the caller
							// then gets false.
							MLUtils.log("Init answer not understood: " + response, MLLogger.Error);
							callback.detailsLoaded(false);
							return;
						}
						// Reached only when every read above succeeded.
						callback.detailsLoaded(true);
					}

					@Override
					public void onError(String error) {
						MLUtils.log(error, MLLogger.Error);
						callback.detailsLoaded(false);
					}
				});
	}
}
