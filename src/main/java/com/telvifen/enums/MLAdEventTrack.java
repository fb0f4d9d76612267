/*
 * Each constant of this enum sends one kind of ad tracking event to a web service. It builds a
 * JSON body with the secret token, the tracking code and the portal (adSource), picks an endpoint
 * from adSource, and posts the body through MLWebServiceHelper. The outcome of the post is passed
 * back as a boolean to the matching method of the optional MLEventTrackCallback. Callers pick a
 * constant and call its abstract tracking method. The constants share no state beyond the static
 * values they read from MLWSConstant.
 */
package com.telvifen.enums;

import android.content.Context;

import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.utils.MLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum MLAdEventTrack {
    EventTypeImpression {
        @Override
        public void telvifenAdTrackingMethod(final Context mContext, final String adSource, final String trackingCode, final String placementId, final MLEventTrackCallback eventTrackCallback)
        {
            MLUtils.log("EventTypeImpression", true, MLLogger.Error);
            // A fresh body is built on every call, so separate events never share JSON state.
            JSONObject parameterObj = new JSONObject();
            // A null trackingCode skips everything: no request is made and the callback is never
            // invoked, so a caller waiting on the callback gets no answer.
            if (trackingCode != null) {
                // If a put throws, the exception is only printed, and the post below still runs
                // with whichever keys were added before the failure.
                try {
                    parameterObj.put("secret_token", MLWSConstant.getSecretToken());
                    parameterObj.put("tracking_code", trackingCode);
                    parameterObj.put("portal", adSource);
                } catch (JSONException e) {
                    // Printing the stack trace is the only handling, and nothing is reported to
                    // eventTrackCallback for a JSON failure.
                    e.printStackTrace();
                }
                String trackeventURL = null;
                // adSource is dereferenced here, so it must be non-null whenever trackingCode is.
                // For example, "MFT" goes to the platform CPM endpoint, "CLM" goes to the portal
                // CPM endpoint, and any other value goes to the general impression endpoint.
                if (adSource.equals("MFT")){
                    trackeventURL = MLWSConstant.PLATFORM_CPM_EVENT_TRACK;
                }else if (adSource.equals("A4G") || adSource.equals("CLM") || adSource.equals("CKY")){
                    trackeventURL = MLWSConstant.PORTAL_CPM_EVENT_TRACK;
                }else{
                    trackeventURL = MLWSConstant.CPM_IMPRESSION_EVENT_TRACK;
                }
                MLUtils.log("track event URL = " + trackeventURL, true, MLLogger.Error);
                // The response body is ignored, and only whether onSuccess or onError fires is
                // reported, as true or false.
                MLWebServiceHelper.post(mContext, trackeventURL, parameterObj, new MLWebServiceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The callback is optional, and a null one means the result is dropped.
                        if (eventTrackCallback != null)
                        {
                            eventTrackCallback.onEventImpressionTrack(true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (eventTrackCallback != null) {
                            eventTrackCallback.onEventImpressionTrack(false);
                        }
                    }
                });
            }
        }
    },EventTypeClicked {
        @Override
        public void telvifenAdTrackingMethod(final Context mContext, final String adSource, final String trackingCode, final String placementId, final MLEventTrackCallback eventTrackCallback)
        {
            MLUtils.log("EventTypeInstallClicked", true, MLLogger.Error);
            JSONObject parameterObj = new JSONObject();
            if (trackingCode != null) {
                try {
                    // Click bodies carry the same three keys as impression bodies.
                    parameterObj.put("secret_token", MLWSConstant.getSecretToken());
                    parameterObj.put("tracking_code", trackingCode);
                    parameterObj.put("portal", adSource);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String trackeventURL = null;
                // Same routing as impressions, but to each group's click endpoint.
                if (adSource.equals("MFT")){
                    trackeventURL = MLWSConstant.PLATFORM_CPC_EVENT_TRACK;
                }else if (adSource.equals("A4G") || adSource.equals("CLM") || adSource.equals("CKY")){
                    trackeventURL = MLWSConstant.PORTAL_CPC_EVENT_TRACK;
                }else{
                    // Portals that match neither branch fall back to the click constant with the
                    // CPM prefix, not a CPC one.
                    trackeventURL = MLWSConstant.CPM_CLICK_EVENT_TRACK;
                }
                MLUtils.log("track event URL = " + trackeventURL, true, MLLogger.Error);
                MLWebServiceHelper.post(mContext, trackeventURL, parameterObj, new MLWebServiceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (eventTrackCallback != null)
                        {
                            // Clicks report through onEventClickTrack rather than the impression
                            // method.
                            eventTrackCallback.onEventClickTrack(true);
                        }
                    }
                    @Override
                    public void onError(String error) {
                        if (eventTrackCallback != null)
                        {
                            eventTrackCallback.onEventClickTrack(false);
                        }
                    }
                });
            }
        }
    },EventTypeVideoStart {
        @Override
        public void telvifenAdTrackingMethod(final Context mContext, final String adSource, final String trackingCode, final String placementId, final MLEventTrackCallback eventTrackCallback)
        {
            MLUtils.log("EventTypeVideoStart", true, MLLogger.Error);
            JSONObject parameterObj = new JSONObject();
            if (trackingCode != null) {
                try {
                    parameterObj.put("secret_token", MLWSConstant.getSecretToken());
                    parameterObj.put("tracking_code", trackingCode);
                    // placementId is compared with equals, so it must be non-null here. It is sent
                    // only when it differs from this fixed literal; otherwise the key is left out
                    // of the body.
                    if(!placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")) {
                        parameterObj.put("placement_id", placementId);
                    }
                    parameterObj.put("portal", adSource);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String trackeventURL = null;
                if (adSource.equals("MFT")){
                    trackeventURL = MLWSConstant.PLATFORM_VIDEOS_EVENT_TRACK;
                }
                MLUtils.log("track event URL = " + trackeventURL, true, MLLogger.Error);
                MLWebServiceHelper.post(mContext, trackeventURL, parameterObj, new MLWebServiceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (eventTrackCallback != null)
                        {
                            // A video start is reported through onEventImpressionTrack, the same
                            // callback that EventTypeImpression uses, so a listener can't tell the
                            // two apart by method.
                            eventTrackCallback.onEventImpressionTrack(true);
                        }
                    }
                    @Override
                    public void onError(String error) {
                        if (eventTrackCallback != null)
                        {
                            eventTrackCallback.onEventImpressionTrack(false);
                        }
                    }
                });
            }
        }
    },EventTypeVideoCompleted {
        @Override
        public void telvifenAdTrackingMethod(final Context mContext, final String adSource, final String trackingCode, final String placementId, final MLEventTrackCallback eventTrackCallback)
        {
            MLUtils.log("EventTypeVideoViewed", true, MLLogger.Error);
            JSONObject parameterObj = new JSONObject();
            if (trackingCode != null) {
                try {
                    parameterObj.put("secret_token", MLWSConstant.getSecretToken());
                    parameterObj.put("tracking_code", trackingCode);
                    parameterObj.put("portal", adSource);
                    // The placement rule matches video start: the key is omitted when placementId
                    // equals the fixed literal.
                    if(!placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")) {
                        parameterObj.put("placement_id", placementId);
                    }
                    // Only the completion event adds user_id, which is read from
                    // MLWSConstant.getUniqueUserId() at call time.
                    parameterObj.put("user_id", MLWSConstant.getUniqueUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String trackeventURL = null;
                if (adSource.equals("MFT")){
                    trackeventURL = MLWSConstant.PLATFORM_VIDEOC_EVENT_TRACK;
                }
                MLUtils.log("track event URL = " + trackeventURL, true, MLLogger.Error);
                MLWebServiceHelper.post(mContext, trackeventURL, parameterObj, new MLWebServiceCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (eventTrackCallback != null)
                        {
                            // Completion is reported through onEventVideoViewTrack.
                            eventTrackCallback.onEventVideoViewTrack(true);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (eventTrackCallback != null)
                        {
                            eventTrackCallback.onEventVideoViewTrack(false);
                        }
                    }
                });
            }
        }
    };
    /**
     * Every constant overrides this method. placementId is read only by the two video events, and
     * they are also the only ones that send it.
     */
    abstract public void telvifenAdTrackingMethod(final Context mContext, final String adSource, final String trackingCode, final String placementId, final MLEventTrackCallback eventTrackCallback);
}
