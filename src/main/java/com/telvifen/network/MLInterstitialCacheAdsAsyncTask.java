/*
 * Downloads the portrait and landscape images of one interstitial ad on a background thread and
 * stores them on that placement's entry in the shared ad map. It then reports the result to one of
 * two listener types. The constructor clears the entry's loaded flag, so the ad reads as not
 * loaded until onPostExecute sets it back after both images arrive. The map must already hold an
 * entry for the placement ID when the task is built.
 */
package com.telvifen.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class MLInterstitialCacheAdsAsyncTask extends AsyncTask<String, String, Boolean>{

	private HashMap<String, MLAdDetailsModel> adMap=null;
	private TelvifenAdListener adListener=null;
	private TelvifenAdListenerWithPlacementId adWithPid=null;
	private String placementId=null;
	/**
	 * True only when built with the placement-ID listener; it picks which listener onPostExecute
	 * calls, since only that one is non-null.
	 */
	private boolean adWithPlacementId=false;
	
	public MLInterstitialCacheAdsAsyncTask(HashMap<String, MLAdDetailsModel> adMap, String placementId,TelvifenAdListenerWithPlacementId adWithPid) {
		this.adMap = adMap;
		this.adWithPid=adWithPid;
		this.placementId=placementId;
		adMap.get(placementId).setIsAdLoaded(false);
		this.adWithPlacementId=true;
	}
	
	public MLInterstitialCacheAdsAsyncTask(HashMap<String, MLAdDetailsModel> adMap, String placementId,TelvifenAdListener adListener) {
		this.adMap = adMap;
		this.adListener=adListener;
		this.placementId=placementId;
		adMap.get(placementId).setIsAdLoaded(false);
		this.adWithPlacementId=false;
	}
	
	@Override
	protected Boolean doInBackground(String... f_url) {
		try {

			// Expects two URL strings, index 0 portrait and index 1 landscape; a malformed one
			// ends the task with false before any image is stored.
			URL portUrl = new URL(f_url[0]);
			URL landUrl = new URL(f_url[1]);
			Bitmap bitmap = MLUtils.getBitmap(portUrl);
			adMap.get(placementId).setPortraitInterstitialImage(bitmap);
			// When both orientations share one URL, the portrait bitmap is reused for landscape,
			// so only one download happens.
			if(portUrl.equals(landUrl)){
				adMap.get(placementId).setLandScapeInterstitialImage(bitmap);
			}else{
				adMap.get(placementId).setLandScapeInterstitialImage(MLUtils.getBitmap(landUrl));
			}
			

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean isDownloaded) {
		if(adWithPlacementId){
			// A failure passes a null error string, and the loaded flag stays false as the
			// constructor left it.
			if(!isDownloaded){
				MLUtils.log("Ad failed to load for placement ID : "+placementId, MLLogger.Info);
				adWithPid.adFailedForPlacementId(placementId, null);
			}else{
				MLUtils.log("New ad available to show for placement ID : "+placementId, MLLogger.Info);
				adMap.get(placementId).setIsAdLoaded(true);
				adWithPid.adAvaialbleForPlacementId(placementId);
			}
		}else{
			if(!isDownloaded){
				MLUtils.log("Ad failed to load.", MLLogger.Info);
				adListener.adFailedWithError(null);
			}else{
				adMap.get(placementId).setIsAdLoaded(true);
				MLUtils.log("New ad available to show.", MLLogger.Info);
				adListener.adAvailable();
			}
		}
	}

}
