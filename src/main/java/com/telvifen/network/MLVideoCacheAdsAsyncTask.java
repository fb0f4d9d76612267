/*
 * Caches one video ad for a placement by running four threads at once. One thread saves the video
 * file to disk; the others store the portrait, landscape and icon bitmaps on the placement's entry
 * in the shared ad map. The constructor clears the entry's loaded flag and starts all four
 * threads, so no further call is needed. Each thread sets its own flag and passes its result to
 * isAdCached. That method runs on the UI thread of the context, which must be an Activity, and
 * tells whichever listener was given. The ad is marked loaded only after all four parts succeed.
 */
package com.telvifen.network;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class MLVideoCacheAdsAsyncTask{
	private HashMap<String, MLAdDetailsModel> adMap=null;
	private String placementId=null;
	private TelvifenAdListener adListener=null;
	private TelvifenAdListenerWithPlacementId adWithPid=null;
	private Context context=null;
	private String videoPath=null;
	private String portImage=null;
	private String landImage=null;
	private String appIcon=null;
	/**
	 * Each flag is set by its own thread only after that part is stored; isAdCached needs all four
	 * set before it reports success.
	 */
	private boolean isVideoCached=false;
	private boolean isPortCached=false;
	private boolean isLandCached=false;
	private boolean isIconCached=false;
	/**
	 * Kept so isAdCached can drop the references once the ad is announced.
	 */
	private Thread videoThread,portraitThread,landscapeThread,iconThread;

	public MLVideoCacheAdsAsyncTask(Context context, HashMap<String, MLAdDetailsModel> adDetails, 
			String placementId,TelvifenAdListenerWithPlacementId adWithPid, String videoUrl, 
			String portImage, String landImage, String appIcon) {
		this.context=context;
		this.adWithPid=adWithPid;
		this.placementId=placementId;
		this.videoPath=videoUrl;
		this.portImage=portImage;
		this.landImage=landImage;
		this.appIcon=appIcon;
		this.adMap=adDetails;
		// Clearing the flag first lets isAdCached's not-yet-loaded check pass for this new
		// download; the map must already hold an entry for placementId.
		adMap.get(placementId).setIsAdLoaded(false);
		startCaching();
	}

	public MLVideoCacheAdsAsyncTask(Context context, HashMap<String, MLAdDetailsModel> adDetails, 
			String placementId,TelvifenAdListener adListener, String videoUrl, 
			String portImage, String landImage, String appIcon) {
		this.context=context;
		this.adListener=adListener;
		this.placementId=placementId;
		this.videoPath=videoUrl;
		this.portImage=portImage;
		this.landImage=landImage;
		this.appIcon=appIcon;
		this.adMap=adDetails;
		adMap.get(placementId).setIsAdLoaded(false);
		startCaching();
	}

	private void startCaching(){
		// Video Caching Start.
		videoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL videoUrl = new URL(videoPath);
					HttpURLConnection httpConn = (HttpURLConnection) videoUrl.openConnection();
					// getResponseCode sends the request; any status other than 200 is reported as
					// a failure without reading the body.
					int responseCode = httpConn.getResponseCode();
					String saveFilePath="";
					// always check HTTP response code first
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpConn.getInputStream();
						File cacheDir = context.getCacheDir();
						// The file goes in the app's internal cache if it exists, else the
						// external cache, else telvifen/cached on external storage; its name is
						// the placement ID plus _video.mp4, e.g. abc_video.mp4 for placement abc.
						if(cacheDir.exists()){
							saveFilePath = context.getCacheDir()+"/"+placementId+"_"+"video.mp4";
						}else{
							cacheDir = context.getExternalCacheDir();
							if(cacheDir.exists()){
								saveFilePath = context.getExternalCacheDir()+"/"+placementId+"_"+"video.mp4";
							}else{
								saveFilePath = makeDir()+"/"+placementId+"_"+"video.mp4";
							}
						}
						FileOutputStream outputStream = new FileOutputStream(saveFilePath);
						int bytesRead = -1;
						// Copies the body in 8192-byte chunks until read returns -1 at end of
						// stream.
						byte[] buffer = new byte[1024*8];
						try {
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
							}
						} finally {
							outputStream.close();
							inputStream.close();
							httpConn.disconnect();
						}
						// The entry's video URL is replaced by the local file path, so playback
						// uses the cached copy.
						adMap.get(placementId).setVideoUrl(saveFilePath);
						isVideoCached=true;
						isAdCached(true);
					}else{
						httpConn.disconnect();
						isAdCached(false);
					}
				} catch (MalformedURLException me) {
					isAdCached(false);
					me.printStackTrace();
				} catch (IOException ioe) {
					isAdCached(false);
					ioe.printStackTrace();
				} catch (Exception e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		videoThread.start();

		// Portrait Image Caching Start.
		portraitThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL portUrl = new URL(portImage);
					// A malformed URL reports failure; once the bitmap is stored, the portrait
					// flag is set and success reported.
					adMap.get(placementId).setPortraitInterstitialImage(MLUtils.getBitmap(portUrl));
					isPortCached=true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		portraitThread.start();

		// LandScape Image Caching Start.
		landscapeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL landUrl = new URL(landImage);
					adMap.get(placementId).setLandScapeInterstitialImage(MLUtils.getBitmap(landUrl));
					isLandCached=true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		landscapeThread.start();

		// App Icon Caching Start.
		iconThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!appIcon.startsWith("http")){
						appIcon="http:"+appIcon;
					}
					URL iconUrl = new URL(appIcon);
					adMap.get(placementId).setAppIcon(MLUtils.getBitmap(iconUrl));
					isIconCached=true;
					isAdCached(true);
				} catch (MalformedURLException e) {
					isAdCached(false);
					e.printStackTrace();
				}
			}
		});
		iconThread.start();
	}

	/**
	 * Each download thread calls this once with its result. Any failure is reported at once, while
	 * success is reported only when all four flags are set. Two threads that finish together may
	 * both see all four set, so only the first report, which marks the ad loaded, calls adAvailable.
	 */
	private void isAdCached(final boolean isLoaded){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isLoaded){
					// adListener is non-null only when the plain-listener constructor was used;
					// otherwise the placement-ID listener is told.
					if(adListener!=null){
						MLUtils.log("Ad failed to load.", MLLogger.Info);
						adListener.adFailedWithError(null);
					}else{
						MLUtils.log("Ad failed to load for placement ID : "+placementId, MLLogger.Info);
						adWithPid.adFailedForPlacementId(placementId, null);
					}
				}else if(isVideoCached && isPortCached && isLandCached && isIconCached
						&& !adMap.get(placementId).getIsAdLoaded()){
					adMap.get(placementId).setIsAdLoaded(true);
					if(adListener!=null){
						MLUtils.log("New ad available to show.", MLLogger.Info);
						adListener.adAvailable();
					}else{
						MLUtils.log("New ad available to show for placement ID : "+placementId, MLLogger.Info);
						adWithPid.adAvaialbleForPlacementId(placementId);
					}
					// Each thread has already set its flag, so the references are no longer
					// needed.
					videoThread=null;
					portraitThread=null;
					landscapeThread=null;
					iconThread=null;
				}
			}
		});
	}

	/**
	 * Creates telvifen/cached on external storage and a .nomedia file inside it, so media scanners
	 * skip the cached video. Both are made only when the folder does not yet exist.
	 */
	private  String makeDir() {
		File file = new File(Environment.getExternalStorageDirectory().getPath(), "telvifen/cached");
		if(!file.exists()){
			file.mkdirs();
			File noMedia = new File(file.getAbsolutePath(),".nomedia");
			if(!noMedia.exists()){
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The folder's path is returned whether or not it was just created.
		return file.getAbsolutePath();
	}
}
