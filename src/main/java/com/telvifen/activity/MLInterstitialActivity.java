/*
 * Shows a full-screen interstitial ad for one placement, whose ID comes from the launching intent
 * and whose data comes from the SDK's shared ad map. onCreate locks the orientation to the current
 * one, computes the MLDim multipliers, picks one of two listeners and copies the map entry into
 * fields. It then builds a portrait or landscape view tree in code and reports the ad as shown,
 * along with an impression. Taps on the image or the action button go through openLink, which
 * records a click, reports the ad hidden and opens the store URL. The close button and Back report
 * hidden and mark the entry unloaded, while the MLEventTrackCallback methods write tracking
 * results back into that same entry.
 */
package com.telvifen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLDim;
import com.telvifen.utils.MLUtils;
import com.telvifen.utils.MLViewConstants;

import java.util.HashMap;

/**
 * Acts as its own tracking callback: every MLAdEventTrack call passes this, so results return to
 * the onEvent methods below and land on adMap.get(placementId).
 */
public final class MLInterstitialActivity extends Activity implements MLEventTrackCallback{
	
	/**
	 * Static, so the value outlives each instance. onCreate sets it from the current configuration
	 * before setScreenMultipliers() reads it.
	 */
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Set from the setup method's return value and gates the shown and impression reports; both
	 * setup methods return true on every path shown.
	 */
	private boolean isViewLoaded = false;

	/**
	 * Key into adMap for every lookup and the argument to the placement listener, so it must be
	 * non-null after onCreate's first line.
	 */
	protected String placementId;
	/**
	 * adSource, trackingCode, storeUrl, appNameText and the two bitmaps are copied from the map
	 * entry by readAdDetails and read later by the setup methods and click handlers.
	 */
	protected String adSource;
	protected String trackingCode;
	/**
	 * Replaced with a fresh root on every setup call, so rebuilding never reuses old views.
	 */
	private RelativeLayout rlParent;
	private Bitmap portBitmap;
	private Bitmap landBitmap;
	private Uri storeUrl;
	protected String appNameText;
	// 0 and 3 show "LEARN MORE!", any other value shows "INSTALL NOW!".
	private int platformType = 0;

	/**
	 * onCreate assigns at most one of the two listeners. Every report checks adListener for null
	 * first and otherwise calls adWithPid.
	 */
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;	
	/**
	 * Shared map owned by TelvifenSDK and keyed by placement ID. This activity reads the entry,
	 * flips its flags, and onEventClickTrack can remove it.
	 */
	private HashMap<String,MLAdDetailsModel> adMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a "placement_id" extra; without any extras getExtras()
		// returns null and this line throws.
		placementId = getIntent().getExtras().getString("placement_id");
		rlParent = new RelativeLayout(this);
		
		// Read before setScreenMultipliers, which picks reference dimensions by this value, and
		// before the orientation lock below.
		orientation = getResources().getConfiguration().orientation;
		setScreenMultipliers();

		// Locks the activity to whichever orientation it started in, so only the layout chosen
		// here is built at creation.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						
		// The default placement reports through the plain listener.
		if(placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"))
			adListener = TelvifenSDK.getTelvifenAdListener();
		else
			adWithPid = TelvifenSDK.getAdListenerWithPlacementId();
		
		// Must be assigned before readAdDetails, which reads the entry for placementId from this
		// map and needs that entry to exist.
		adMap = TelvifenSDK.getAdMapInstance();
		readAdDetails();
		
		// Both branches send the same shown and impression reports; only the layout built differs.
		if(orientation == Configuration.ORIENTATION_PORTRAIT){			
			isViewLoaded = setUpPortraitUI();
			if(isViewLoaded){
				if(adListener != null){
					MLUtils.log("Ad has shown.", MLLogger.Info);
					adListener.adDidShow();
				} else {
					MLUtils.log("Ad has shown for placement ID : "+placementId, MLLogger.Info);
					adWithPid.adDidShowForPlacementId(placementId);
				}
				
				// The second this is the callback, so the tracking result arrives at
				// onEventImpressionTrack.
				MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(this, adSource, trackingCode, placementId,this);		
			}								
		}else{		
			isViewLoaded = setUpLandscapeUI();
			if(isViewLoaded){
				if(adListener != null)
					adListener.adDidShow();
				else
					adWithPid.adDidShowForPlacementId(placementId);
				
				MLAdEventTrack.EventTypeImpression.telvifenAdTrackingMethod(this, adSource, trackingCode, placementId,this);
			}								
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the whole tree for the new orientation and replaces the content view.
		// setScreenMultipliers is not called again, so the MLDim values from onCreate stay in
		// place.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			setUpPortraitUI();
		else
			setUpLandscapeUI();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets the static MLDim.isLandscape flag and the two multipliers from the display metrics.
	 */
	@SuppressLint("NewApi")
	private void setScreenMultipliers() {
		// Fills screenSize with the display size. The NoSuchMethodError catch covers platforms
		// without Display.getSize by falling back to the older getWidth and getHeight.
		Display display = getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();

		try {
			display.getSize(screenSize);
		}
		catch (NoSuchMethodError ignore) {
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}
		
		float width=0 ,height = 0;
		
		DisplayMetrics metrics=new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
	   // Both branches assign the same width and height; only MLDim.isLandscape differs. It is
	   // true only when width is strictly greater than height, so a square display counts as not
	   // landscape. Example: 1920 wide by 1080 high gives true.
	   if(metrics.heightPixels<metrics.widthPixels){
		   height = metrics.heightPixels;
		   width = metrics.widthPixels;
		   MLDim.isLandscape = true;
	   }	   
	   else {
		    width = metrics.widthPixels;
		    height = metrics.heightPixels;
		    MLDim.isLandscape = false;
	   }
		   
		// The reference pair is chosen by the orientation read in onCreate, not by isLandscape.
		// The division is in float because width and height are floats, so a 1080-pixel width over
		// a reference of 360 gives 3.0.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			MLDim.hMultiplier = height / MLDim.hReference;
			MLDim.wMultiplier = width / MLDim.wReference;
		} else {
			MLDim.hMultiplier = height / MLDim.hReferenceLand;
			MLDim.wMultiplier = width / MLDim.wReferenceLand;
		}
	}

	@SuppressLint("NewApi")
	private boolean setUpPortraitUI() {
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// Full display size in pixels. The card, the image/bar split and the close button position
		// are all derived from it.
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		rlParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlParent.setLayoutParams(rlParentParams);
		// Half-transparent black backdrop over whatever lies behind this activity's window.
		rlParent.setBackgroundColor(Color.parseColor("#77000000"));
		
		RelativeLayout llParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams llParentParams = new RelativeLayout.LayoutParams(
				width, height);
		llParentParams.setMargins(MLDim.getDp(25, this),
				MLDim.getDp(25, this), MLDim.getDp(25, this),
				MLDim.getDp(25, this));
		llParent.setLayoutParams(llParentParams);
		GradientDrawable gDrawableParent = new GradientDrawable();
		gDrawableParent.setCornerRadius(20);
		gDrawableParent.setColor(Color.parseColor("#77000000"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			llParent.setBackground(gDrawableParent);
		} else {
			llParent.setBackgroundDrawable(gDrawableParent);
		}
		// The IDs let RelativeLayout rules refer to siblings; BELOW further down depends on
		// INTERSTITIAL_AD_IMAGE_ID.
		llParent.setId(MLViewConstants.INTERSTITIAL_PARENT_ID);

		RelativeLayout imgLayout = new RelativeLayout(this);
		// The image takes 73 percent of the height and the bottom bar takes 27 percent, using
		// integer division. Example: a height of 1920 gives 1401 and 518, which adds up to 1919
		// because each value is truncated.
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				width, (height * 73 / 100));
		imgLayout.setLayoutParams(imgLayoutParams);
		imgLayout.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this), 0);
		imgLayout.setGravity(Gravity.CENTER);
		imgLayout.setId(MLViewConstants.INTERSTITIAL_AD_IMAGE_ID);

		ImageView adImg = new ImageView(this);
		RelativeLayout.LayoutParams adImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adImg.setLayoutParams(adImgParams);
		adImg.setImageBitmap(portBitmap);
		adImg.setScaleType(ScaleType.FIT_CENTER);
		// Image taps share the action button's path: openLink records the click and reports
		// hidden, then finish() closes the activity.
		adImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				openLink(adSource, trackingCode, placementId, MLInterstitialActivity.this, storeUrl, platformType, adListener, adWithPid);
				finish();
			}
		});
		imgLayout.addView(adImg);
		
				
		RelativeLayout rlAdBottom = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlAdBottomParams = new RelativeLayout.LayoutParams(
				width, (height * 27 / 100));
		// BELOW depends on imgLayout's id, INTERSTITIAL_AD_IMAGE_ID. Without it the bar would be
		// placed at the top, overlapping the image.
		rlAdBottomParams.addRule(RelativeLayout.BELOW, imgLayout.getId());
		rlAdBottomParams.setMargins(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), MLDim.getDp(5, this));
		rlAdBottom.setLayoutParams(rlAdBottomParams);
		rlAdBottom.setPadding(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), MLDim.getDp(5, this));

		GradientDrawable gdBottom = new GradientDrawable();
		// The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners. Only the bottom corners are rounded, at 20 px, matching the card's radius so
		// the white bar closes the card's bottom edge.
		gdBottom.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
		gdBottom.setColor(Color.parseColor("#FFFFFF"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlAdBottom.setBackground(gdBottom);
		} else {
			rlAdBottom.setBackgroundDrawable(gdBottom);
		}
		
		RelativeLayout rlNameDownloadContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlNameDownloadContainerParams = new RelativeLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT);
		rlNameDownloadContainer.setLayoutParams(rlNameDownloadContainerParams);
		
		TextView appName = new TextView(this);
		RelativeLayout.LayoutParams appNameParam = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this),
				LayoutParams.WRAP_CONTENT);
		appNameParam.setMargins(MLDim.getDp(10, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		appName.setLayoutParams(appNameParam);

		appName.setText(appNameText);
		appName.setTextSize(14);
		appName.setTextColor(Color.GRAY);
		appName.setSingleLine(true);
		appName.setEllipsize(TruncateAt.END);
		appName.setId(MLViewConstants.INTERSTITIAL_APP_NAME_ID);
		
		TextView tvDownloadView = new TextView(this);
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(150, this), MLDim.getDp(50, this));
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvDownloadViewParams.setMargins(MLDim.getDp(5, this),
				MLDim.getDp(10, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		
		
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		
		GradientDrawable gDrawableDownload = new GradientDrawable();
		gDrawableDownload.setCornerRadius(10);
		gDrawableDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvDownloadView.setBackground(gDrawableDownload);
		} else {
			tvDownloadView.setBackgroundDrawable(gDrawableDownload);
		}
		tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		
		// Types 0 and 3 get centered "LEARN MORE!" text. Any other type gets "INSTALL NOW!" with a
		// download icon drawn left of the text, sized by getDp(30).
		if (platformType == 0 || platformType == 3) {
			tvDownloadView.setGravity(Gravity.CENTER);
			tvDownloadView.setText("LEARN MORE!");			
			tvDownloadView.setTextSize(16);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablePadding(MLDim.getDp(5, this));
			
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)), null,null, null);	
			tvDownloadView.setTextSize(14);
		}	
			
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		tvDownloadView.setTextSize(14);
		tvDownloadView.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(2, this), MLDim.getDp(2, this), 0);
		// Same click path as the ad image; openLink decides by platformType whether and how
		// storeUrl is opened.
		tvDownloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {						
				openLink(adSource, trackingCode, placementId, MLInterstitialActivity.this, storeUrl, platformType,adListener, adWithPid);						
				finish();
			}
		});
		
		rlNameDownloadContainer.addView(tvDownloadView);

		ImageView imgAppLogo = new ImageView(this);
		RelativeLayout.LayoutParams imgAppLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(20, this));
		// Pinned to the bar's bottom edge and centered horizontally, so it sits under the action
		// button.
		imgAppLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgAppLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imgAppLogoParams.setMargins(0, 0, MLDim.getDp(10, this), 0);
		
		
		imgAppLogo.setLayoutParams(imgAppLogoParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(), MLDim.getDp(40, MLInterstitialActivity.this), MLDim.getDp(20, MLInterstitialActivity.this)));
		} else {
			imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(), MLDim.getDp(40, MLInterstitialActivity.this), MLDim.getDp(20, MLInterstitialActivity.this)));
		}

		rlAdBottom.addView(rlNameDownloadContainer);
		rlAdBottom.addView(imgAppLogo);

		llParent.addView(imgLayout);
		llParent.addView(rlAdBottom);

		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		// A left margin of width minus getDp(45) with a box of getDp(40) leaves the button's right
		// edge getDp(45) minus getDp(40) from the display's right edge; the top margin is
		// getDp(15).
		closeImgParams.setMargins(width-MLDim.getDp(45, this),
				MLDim.getDp(15, this), 0, 0);
		closeImg.setLayoutParams(closeImgParams);
		closeImg.setBackgroundColor(Color.RED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)));
			
		} else {
			
			closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)));
		}
		// Closing finishes first and then reports hidden. The listener is called before the entry
		// is marked unloaded, and that last step needs the entry still in adMap.
		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
				if(adListener != null){
					MLUtils.log("Ad is hidden.", MLLogger.Info);
					adListener.adDidHide();
				} else {
					MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
					adWithPid.adDidHideForPlacementId(placementId);
				}
				
				adMap.get(placementId).setIsAdLoaded(false);
			}
		});

		// closeImg is added after llParent, so it draws above the card.
		rlParent.addView(llParent);
		rlParent.addView(closeImg);

		// Replaces any earlier content, which is what lets onConfigurationChanged swap layouts.
		setContentView(rlParent);

		return true;
	}

	@SuppressLint("NewApi")
	private boolean setUpLandscapeUI() {
				
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Mirrors setUpPortraitUI with different proportions and rules and the landscape bitmap;
		// see that method for the shared steps.
		rlParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlParent.setLayoutParams(rlParentParams);
		rlParent.setBackgroundColor(Color.parseColor("#77000000"));
		
		RelativeLayout llParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams llParentParams = new RelativeLayout.LayoutParams(
				width, height);
		llParentParams.setMargins(MLDim.getDp(25, this),
				MLDim.getDp(25, this), MLDim.getDp(25, this),
				MLDim.getDp(25, this));
		llParent.setLayoutParams(llParentParams);
		GradientDrawable gDrawableParent = new GradientDrawable();
		gDrawableParent.setCornerRadius(20);
		gDrawableParent.setColor(Color.parseColor("#77000000"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			llParent.setBackground(gDrawableParent);
		} else {
			llParent.setBackgroundDrawable(gDrawableParent);
		}
		llParent.setId(MLViewConstants.INTERSTITIAL_PARENT_ID);

		RelativeLayout imgLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(
				width, (height * 63 / 100));
		imgLayout.setLayoutParams(imgLayoutParams);
		imgLayout.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this), 0);
		imgLayout.setGravity(Gravity.CENTER);
		imgLayout.setId(MLViewConstants.INTERSTITIAL_AD_IMAGE_ID);

		ImageView adImg = new ImageView(this);
		RelativeLayout.LayoutParams adImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adImg.setLayoutParams(adImgParams);
		adImg.setImageBitmap(landBitmap);
		adImg.setScaleType(ScaleType.FIT_CENTER);
		adImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				openLink(adSource, trackingCode, placementId, MLInterstitialActivity.this, storeUrl, platformType, adListener, adWithPid);								
				finish();
				
			}
		});
		imgLayout.addView(adImg);
		
				
		RelativeLayout rlAdBottom = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlAdBottomParams = new RelativeLayout.LayoutParams(
				width, (height * 37 / 100));
		// Places the bar under the image by INTERSTITIAL_AD_IMAGE_ID, as in portrait.
		rlAdBottomParams.addRule(RelativeLayout.BELOW, imgLayout.getId());
		rlAdBottomParams.setMargins(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), MLDim.getDp(5, this));
		rlAdBottom.setLayoutParams(rlAdBottomParams);
		rlAdBottom.setPadding(MLDim.getDp(5, this), 0,
				MLDim.getDp(5, this), 0);

		GradientDrawable gdBottom = new GradientDrawable();
		gdBottom.setCornerRadii(new float[] { 0, 0, 0, 0, 20, 20, 20, 20 });
		gdBottom.setColor(Color.parseColor("#FFFFFF"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlAdBottom.setBackground(gdBottom);
		} else {
			rlAdBottom.setBackgroundDrawable(gdBottom);
		}
			
		RelativeLayout rlNameDownloadContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlNameDownloadContainerParams = new RelativeLayout.LayoutParams(
				width, LayoutParams.MATCH_PARENT);
		rlNameDownloadContainer.setLayoutParams(rlNameDownloadContainerParams);
		// Only the landscape container receives an ID.
		rlNameDownloadContainer.setId(MLViewConstants.INTERSTITIAL_BOTTOM_CONTAINER);
		
		TextView appName = new TextView(this);
		RelativeLayout.LayoutParams appNameParam = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this),
				LayoutParams.WRAP_CONTENT);
		appNameParam.addRule(RelativeLayout.CENTER_VERTICAL, appName.getId());
		
		appNameParam.setMargins(MLDim.getDp(7, this),
				MLDim.getDp(5, this), MLDim.getDp(5, this),
				MLDim.getDp(5, this));
		appName.setLayoutParams(appNameParam);
				
		appName.setText(appNameText);
		appName.setTextSize(14);
		appName.setTextColor(Color.GRAY);
		appName.setSingleLine(true);
		appName.setEllipsize(TruncateAt.END);
		appName.setId(MLViewConstants.INTERSTITIAL_APP_NAME_ID);
		
		TextView tvDownloadView = new TextView(this);
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(150, this), MLDim.getDp(60, this));
		// Centered both ways in the container and taller than in portrait (getDp(60) against
		// getDp(50)), with a getDp(15) top margin.
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvDownloadViewParams.setMargins(MLDim.getDp(5, this),
				MLDim.getDp(15, this), MLDim.getDp(5, this),
				0);
		
		
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		
		GradientDrawable gDrawableDownload = new GradientDrawable();
		gDrawableDownload.setCornerRadius(10);
		gDrawableDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvDownloadView.setBackground(gDrawableDownload);
		} else {
			tvDownloadView.setBackgroundDrawable(gDrawableDownload);
		}
		tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		
		if (platformType == 0 || platformType == 3) {
			tvDownloadView.setGravity(Gravity.CENTER);
			tvDownloadView.setText("LEARN MORE!");			
			tvDownloadView.setTextSize(16);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablePadding(MLDim.getDp(5, this));
			
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)), null,null, null);	
			tvDownloadView.setTextSize(14);
		}	
		
						
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);		
		tvDownloadView.setPadding(MLDim.getDp(5, this),
				MLDim.getDp(7, this), MLDim.getDp(5, this), MLDim.getDp(7, this));
		tvDownloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				openLink(adSource, trackingCode, placementId, MLInterstitialActivity.this, storeUrl, platformType, adListener, adWithPid);
				finish();		
			}
		});
		
		rlNameDownloadContainer.addView(tvDownloadView);

		ImageView imgAppLogo = new ImageView(this);
		RelativeLayout.LayoutParams imgAppLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(20, this));
		// Unlike portrait, the logo is vertically centered against the bar's right edge and does
		// not sit under the button.
		imgAppLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgAppLogoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgAppLogoParams.setMargins(0, 0, MLDim.getDp(10, this), MLDim.getDp(5, this));
		
		
		imgAppLogo.setLayoutParams(imgAppLogoParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(), MLDim.getDp(40, MLInterstitialActivity.this), MLDim.getDp(20, MLInterstitialActivity.this)));
		} else {
		  imgAppLogo.setImageDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl(), MLDim.getDp(40, MLInterstitialActivity.this), MLDim.getDp(20, MLInterstitialActivity.this)));
		}

		rlAdBottom.addView(rlNameDownloadContainer);
		rlAdBottom.addView(imgAppLogo);

		llParent.addView(imgLayout);
		llParent.addView(rlAdBottom);

		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		closeImgParams.setMargins(width-MLDim.getDp(45, this),
				MLDim.getDp(15, this), 0, 0);
		closeImg.setLayoutParams(closeImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)));
		} else {
			closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim.getDp(30, MLInterstitialActivity.this), MLDim.getDp(30, MLInterstitialActivity.this)));
		}
		// Reports hidden and marks the entry unloaded, like the portrait close handler; every
		// adMap.get here needs the entry still present.
		closeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				adMap.get(placementId).setIsAdLoaded(false);
				
				if(adListener != null){
					MLUtils.log("Ad is hidden.", MLLogger.Info);
					adListener.adDidHide();
				} else {
					MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
					adWithPid.adDidHideForPlacementId(placementId);
				}
				
				adMap.get(placementId).setIsAdLoaded(false);
			}
		});

		rlParent.addView(llParent);
		rlParent.addView(closeImg);

		setContentView(rlParent);

		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		
		if(adListener != null){
			MLUtils.log("Ad is hidden.", MLLogger.Info);
			adListener.adDidHide();
		} else {
			MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
			adWithPid.adDidHideForPlacementId(placementId);
		}
		adMap.get(placementId).setIsAdLoaded(false);
	}
	
	/**
	 * Copies the seven ad fields from the map entry into this activity. The entry is looked up on
	 * each line, so a missing entry fails at the first line.
	 */
	private void readAdDetails()
	{
						
		portBitmap = adMap.get(placementId).getPortraitInterstitialImage();							
		landBitmap = adMap.get(placementId).getLandscapeInterstitialImage();
		appNameText = adMap.get(placementId).getAppName();
		platformType = adMap.get(placementId).getPlatformType();
		trackingCode = adMap.get(placementId).getTrackingCode();
		storeUrl = adMap.get(placementId).getStoreUrl();
		adSource = adMap.get(placementId).getAdSource();
			
	}
	
	@Override
	public void onEventImpressionTrack(boolean isSuccess) {
		// Returns when the entry has already been removed (for example by a successful click) and
		// otherwise stores the outcome on it.
		if(adMap.get(placementId) == null)
			return;
		if(isSuccess)
			adMap.get(placementId).setImpressionEventTracked(true);
		else
			adMap.get(placementId).setImpressionEventTracked(false);
		
	}

	/**
	 * A successful click removes this placement from adMap, and every later adMap.get(placementId)
	 * then returns null. The close and back handlers rely on the entry still being present; the
	 * tracking callbacks return when it is gone.
	 */
	@Override
	public void onEventClickTrack(boolean isSuccess) {
		if(adMap.get(placementId) == null)
			return;
		if(isSuccess){
			adMap.get(placementId).setClickEventTracked(true);
			adMap.get(placementId).setIsAdLoaded(false);
			// Marks the entry unloaded, then removes it. From here on openLink's null check and
			// the onEventImpressionTrack and onEventClickTrack guards skip it.
			adMap.remove(placementId);
		}
		else 
			adMap.get(placementId).setClickEventTracked(false);
		
	}

	@Override
	public void onEventVideoViewTrack(boolean isSuccess) {
		// Stores the video-view outcome on the entry, overwriting any earlier result.
		if(isSuccess)
			adMap.get(placementId).setVideoViewEventTracked(true);
		else
			adMap.get(placementId).setVideoViewEventTracked(false);
		
	}
	
	
	/**
	 * Static, so it gets all state as parameters and reaches adMap through activity. It runs in
	 * this order: click tracking, hidden report, mark unloaded, then open the link. Callers call
	 * finish() after it returns.
	 */
	private static void openLink(String adSource, String trackingCode, String placementId, final MLInterstitialActivity activity, Uri storeUrl, int platformType,final TelvifenAdListener adListener, final TelvifenAdListenerWithPlacementId adWithPid){
				
		
		// The activity is both the context and the callback, so the result arrives at
		// onEventClickTrack.
		MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(activity, adSource, trackingCode, placementId, activity);
		
		// Every tap closes the activity, so the ad is reported hidden and no longer loaded before
		// any link is opened, whether one opens or not.
		if(adListener != null){
			MLUtils.log("Ad is hidden.", MLLogger.Info);
			adListener.adDidHide();
		} else {
			MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
			adWithPid.adDidHideForPlacementId(placementId);
		}
		// Checked here because a successful click removes the entry, so a second tap could find it
		// gone.
		if(activity.adMap.get(placementId) != null)
			activity.adMap.get(placementId).setIsAdLoaded(false);

		// Without a connection nothing opens and only a log line results. The hidden report and
		// unloaded flag above have already happened, and the caller still finishes.
		if (MLUtils.isInternetConnected(activity)) {
			// A link that no app on the device can open is logged, not thrown.
			try {
				if (storeUrl != null) {

					// Types 0 and 3 open storeUrl directly. Every other type opens the URL only if
					// it matches one of the two checks below.
					if (platformType == 0 || platformType == 3) {

						// For these types, storeUrl of any scheme is handed to ACTION_VIEW
						// unchanged.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,storeUrl);
						activity.startActivity(browserIntent);

					} else {
					
						// Substring match, so a Play link anywhere in the URL counts. A URL that is
						// neither a store link nor http(s) opens nothing.
						if (storeUrl.toString().trim().length() > 0
								&& (storeUrl.toString().contains("market://") || storeUrl.toString().contains("play.google.com"))) {

							activity.startActivity(new Intent(Intent.ACTION_VIEW,storeUrl));

						} else if (storeUrl.toString().startsWith("http://") || storeUrl.toString().startsWith("https://")){
							// Reached for a plain web link on a non-0/3 type that did not match
							// the store checks.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,storeUrl);
							activity.startActivity(browserIntent);
						}
					}
				} else {
					
					// A null storeUrl opens nothing and is only logged.
					MLUtils.log("Something went wrong...", MLLogger.Error);
				}
			} catch (ActivityNotFoundException e) {
				MLUtils.log("No app can open " + storeUrl, MLLogger.Error);
			}
		} else {

			MLUtils.log("No Internet Connection...", MLLogger.Error);
		}
	}
}
