package com.telvifen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLMediaCallbackInterface;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.utils.MLDim;
import com.telvifen.utils.MLUtils;
import com.telvifen.utils.MLViewConstants;

import java.util.HashMap;

/**
 * MLVideoActivity is the main activity class used for handling video playback.
 * @see Activity
 */
public final class MLVideoActivity extends Activity implements MLMediaCallbackInterface,OnTouchListener,MLEventTrackCallback {

	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private RelativeLayout rlParent, rlBottom, rlOverlayView;
	private TextView tvDownloadView;
	private MLCustomVideoPlayer customVideoPlayer;
	private MLMediaCallbackInterface mInterface;
	private TelvifenAdListenerWithPlacementId adWithPid;
	private TelvifenAdListener adListener;
	private Uri uri, storeUrl;
	private int oldVolume = 0, height = 0, width = 0;
	private boolean isReplay = false, isChangeOrientation = false, isMuteVideo = false, isViewLoaded = false;
	private LayoutParams customVideoPlayerParams;
	private WindowManager wm;
	private ImageView imageLogo;
	private String placementId, trackingCode, adSource;
	private int skipDuration = 5, platformType;
	private HashMap<String, MLAdDetailsModel> adMap;
	public static TextView statusText, skipText;
	private MLAdSubType adSubType;
	private Builder builder;
	private DialogInterface dialog;
	private AlertDialog errorDialog;

	/**
	 * Called when activity is first created
	 * @param savedInstanceState Bundle data passed to this method.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which happens at the end of setUpUI; Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//removing title bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//set screen orientation
		super.onCreate(savedInstanceState);
		// get screen orientation
		orientation = getResources().getConfiguration().orientation;
		// set screen orientation
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// get replay state
		if(getIntent().getExtras().containsKey("isReplay"))
			isReplay = getIntent().getExtras().getBoolean("isReplay");
		// get placementId
		if(getIntent().getExtras().containsKey("placement_id"))
			placementId = getIntent().getExtras().getString("placement_id");
		// initialise ad listener
		if(placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"))
			adListener =  TelvifenSDK.getTelvifenAdListener();
		else
			adWithPid =  TelvifenSDK.getAdListenerWithPlacementId();
		
		// Precondition: the intent carries extras with "placement_id" and the map holds an entry
		// for it; otherwise placementId.equals above or adMap.get(...) below throws.
		adMap = TelvifenSDK.getAdMapInstance();//get all ads
		uri = Uri.parse(adMap.get(placementId).getVideoUrl());//get video uri
		storeUrl = adMap.get(placementId).getStoreUrl();//get store url
		trackingCode = adMap.get(placementId).getTrackingCode();//get tracking code
		adSource = adMap.get(placementId).getAdSource();//get ad source
		platformType = adMap.get(placementId).getPlatformType();//get platform type
		// statusText is static: each onCreate replaces it, and setUpUI attaches the new instance
		// to the bottom bar.
		statusText = new TextView(this);
		
		// get ad sub type
		if(placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d")){
			// On a first play of this placement the subtype is reduced to rewarded or non-rewarded
			// and written back to the shared model, so a replay reads the same value instead of
			// recomputing it.
			if(!isReplay){// if not a replay video
				// if ad is rewarded type 
				if(adMap.get(placementId).getAdSubtype() == MLAdSubType.AD_REWARDED)
					adSubType = MLAdSubType.AD_REWARDED;
				else
					adSubType = MLAdSubType.AD_NONREWARDED;
				adMap.get(placementId).setAdSubType(adSubType);// set ad subtype
			}else
				adSubType = adMap.get(placementId).getAdSubtype();// get ad subtype
		}else// get ad subtype
			adSubType = adMap.get(placementId).getAdSubtype();

		// get ad skip duration
		skipDuration = Integer.parseInt(adMap.get(placementId).getSkipVideoDuration());
		// check for orientation change
		isChangeOrientation = adMap.get(placementId).getIsChangeOrientationEnabled();
		// Lifts the orientation lock set above so the player can follow the device;
		// onConfigurationChanged then switches the layout rules.
		if(isChangeOrientation)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// check for video mute or not
		isMuteVideo =adMap.get(placementId).getMuteVideoDefault();
		// initialize video player
		if(adListener != null)
			customVideoPlayer = new MLCustomVideoPlayer(this, uri, adListener,adMap,placementId,isReplay,skipDuration,isMuteVideo);
		else
			customVideoPlayer = new MLCustomVideoPlayer(this, uri, adWithPid,adMap,placementId,isReplay,skipDuration,isMuteVideo);
		// Media end and error callbacks come back to onMediaStop and onMediaError here.
		customVideoPlayer.setMediaListener(this);
		
		// initialize relative layout
		rlParent = new RelativeLayout(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;

		//set MLCustomVideoPlayer orientation
		customVideoPlayerParams = new LayoutParams(width, height);
		// Landscape pins all four edges so the player fills the parent; portrait only centres it.
		// onConfigurationChanged must switch between exactly these two rule sets.
		if(orientation  == Configuration.ORIENTATION_LANDSCAPE){
			customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}else{
			customVideoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		customVideoPlayer.setLayoutParams(customVideoPlayerParams);
		// Any touch on the video goes to onTouch, which opens the ad link.
		customVideoPlayer.setOnTouchListener(this);//to detect click action
		// setUpUI always returns true, so whether the start event is sent depends only on the
		// impression-tracked flag, which onEventImpressionTrack sets.
		isViewLoaded = setUpUI();//set up UI to display video contents
		
		//track event
		if(isViewLoaded && !adMap.get(placementId).isImpressionEventTracked())
				MLAdEventTrack.EventTypeVideoStart.telvifenAdTrackingMethod(this, adSource, trackingCode,placementId, this);
	}

	/**
	 * Called to process touch screen events.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the link, so one tap fires the click once.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// open link
			openLink(adSource, trackingCode, placementId, MLVideoActivity.this, storeUrl, platformType,adListener,adWithPid);
			break;
		default:
			break;
		}
		// Consuming every event keeps the player itself from seeing any touch.
		return true;
	}

	/**
	 * Called when orientation changes
	 * @param newConfig Complex system configuration information
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// onConfigurationChanged already runs on the UI thread, so this body runs at once and
			// the sleep holds the UI thread for 100 ms before the rules change.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						// addRule(verb, 0) removes a rule; CENTER_IN_PARENT from portrait is
						// cleared before the edge rules are added.
						customVideoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						// Re-setting the params makes the player lay out again with the changed
						// rules.
						customVideoPlayer.setLayoutParams(customVideoPlayerParams);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						// The four edge rules from landscape are cleared before centring,
						// mirroring the landscape branch.
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
						customVideoPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
						customVideoPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						customVideoPlayer.setLayoutParams(customVideoPlayerParams);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Main method for setting up video player's ui.
	 * @return true once the views are set up
	 */
	@SuppressLint({ "InlinedApi", "NewApi", "RtlHardcoded" })
	private boolean setUpUI() {
		
		final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		//main relative layout
		this.rlParent = new RelativeLayout(this);
		LayoutParams rlParentParams = new LayoutParams(width, height);
		this.rlParent.setLayoutParams(rlParentParams);
		// ARGB: alpha 0x77 gives a translucent black behind the player.
		this.rlParent.setBackgroundColor(Color.parseColor("#77000000"));

		//ll to hold ml customvideo player
		RelativeLayout llParent = new RelativeLayout(this);
		LayoutParams llParentParams = new LayoutParams(width, height);
		llParent.setLayoutParams(llParentParams);
		llParent.addView(customVideoPlayer);
		
		//rl over customvideo player
		rlOverlayView = new RelativeLayout(this);
		LayoutParams rlOverlayViewParams = new LayoutParams(width, height);
		rlOverlayView.setLayoutParams(rlOverlayViewParams);
		// Fully transparent, so the video stays visible under the controls.
		rlOverlayView.setBackgroundColor(Color.parseColor("#00000000"));
		
		//close img
		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(MLDim.getDp(40, this),
				MLDim.getDp(40, this));
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeImgParams.setMargins(0, MLDim.getDp(5, this), MLDim.getDp(5, this), 0);
		closeImg.setLayoutParams(closeImgParams);
		// setBackground exists from API 16; older versions use setBackgroundDrawable. The same
		// split recurs below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this,MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
					MLDim.getDp(30,this),MLDim.getDp(30,this)));
		else
			closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this,MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
					MLDim.getDp(30,this),MLDim.getDp(30,this)));
		// Closing goes to the end card, not back to the caller.
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// start video end card activity after close button click
				Intent intent = new Intent(MLVideoActivity.this, MLVideoEndCardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("placement_id", placementId);
				startActivity(intent);
				// Finished so this activity is not resumed after the end card.
				finish();
			}
		});
		
		//RL bottom
		this.rlBottom = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, MLDim.getDp(35, this));
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.rlBottom.setLayoutParams(rlBottomParams);
		// Fades from #66000000 at the bottom of the 35dp bar to transparent at its top.
		GradientDrawable gDrawable = new GradientDrawable(Orientation.BOTTOM_TOP, new int[] {
				Color.parseColor("#66000000"), 0});
		gDrawable.setCornerRadius(0);
		gDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rlBottom.setGravity(Gravity.CENTER_VERTICAL);
		// Used as the anchor for the skip text's ABOVE rule.
		rlBottom.setId(MLViewConstants.VIDEO_BOTTOM_ID);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			rlBottom.setBackground(gDrawable);
		else
			rlBottom.setBackgroundDrawable(gDrawable);
		
		//volume enable Image
		final ImageView volImgEnable = new ImageView(this);
		
		//volume disable Image
		final ImageView volImgDisable = new ImageView(this);
		// Starting state only; the final visibility of both volume icons is set near the end of
		// this method.
		volImgDisable.setVisibility(View.INVISIBLE);
		
		//setup volume on event
		RelativeLayout.LayoutParams volImgEnableParams = new RelativeLayout.LayoutParams(MLDim.getDp(27,this), MLDim.getDp(27,this));
		volImgEnableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		volImgEnableParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		volImgEnableParams.setMargins(0, MLDim.getDp(5,this), 0, MLDim.getDp(5,this));
		volImgEnable.setLayoutParams(volImgEnableParams);
		volImgEnable.setPadding(
				MLDim.getDp(10,this), MLDim.getDp(10,this), MLDim.getDp(10,this), MLDim.getDp(10,this));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			volImgEnable.setBackground(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_UNMUTE.getImageUrl(), MLDim.getDp(17,this), MLDim.getDp(17,this)));
		else
			volImgEnable.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this,MLResourceImages.IMAGE_ML_UNMUTE.getImageUrl(), 
					MLDim.getDp(17,this), MLDim.getDp(17,this)));
		
		volImgEnable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//onclick on volume image event
				volImgEnable.setVisibility(View.INVISIBLE);
				volImgDisable.setVisibility(View.VISIBLE);
				// The volume is captured before muting so unmute can restore it; until this button
				// has been pressed, oldVolume is still 0.
				oldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				customVideoPlayer.mute();
				
			}
		});
		
		//setup volume off
		RelativeLayout.LayoutParams volImgDisableParams = new RelativeLayout.LayoutParams(MLDim.getDp(27,this), MLDim.getDp(27,this));
		volImgDisableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		volImgDisableParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		volImgDisableParams.setMargins(0, MLDim.getDp(5,this), 0, MLDim.getDp(5,this));
		volImgDisable.setLayoutParams(volImgDisableParams);
		volImgDisable.setPadding(
				MLDim.getDp(10,this), MLDim.getDp(10,this), MLDim.getDp(10,this), MLDim.getDp(10,this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			volImgDisable.setBackground(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_MUTE.getImageUrl(), MLDim.getDp(17,this), MLDim.getDp(17,this)));
		else
			volImgDisable.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_MUTE.getImageUrl(), MLDim.getDp(17,this), MLDim.getDp(17,this)));
		
		volImgDisable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//on volume if clicked
				volImgEnable.setVisibility(View.VISIBLE);
				volImgDisable.setVisibility(View.INVISIBLE);
				customVideoPlayer.unmute(oldVolume);
			}
		});
		rlBottom.addView(volImgEnable);
		rlBottom.addView(volImgDisable);
		
		//setup ml logo image
		imageLogo = new ImageView(this);
		RelativeLayout.LayoutParams imageLogoParams = new RelativeLayout.LayoutParams(MLDim.getDp(60, this), MLDim.getDp(60, this));
		imageLogoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageLogoParams.setMargins(MLDim.getDp(10, this), 0, 0, MLDim.getDp(5, this));
		imageLogo.setLayoutParams(imageLogoParams);
		// Must be set before statusText's RIGHT_OF rule reads imageLogo.getId().
		imageLogo.setId(MLViewConstants.VIDEO_BOTTOM_IMAGE_LOGO);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imageLogo.setBackground(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(), MLDim.getDp(60, this),
					MLDim.getDp(60, this)));
		else
			imageLogo.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(), MLDim.getDp(60, this),
					MLDim.getDp(60, this)));
		imageLogo.setScaleType(ScaleType.FIT_CENTER);
		rlBottom.addView(imageLogo);
		
		//setup status text
		RelativeLayout.LayoutParams statusTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		statusTextParams.addRule(RelativeLayout.RIGHT_OF,imageLogo.getId());
		statusText.setLayoutParams(statusTextParams);
		statusText.setTextColor(Color.WHITE);
		statusText.setTextSize(12);
		statusText.setGravity(Gravity.RIGHT);//setup ml status text to right of logo
		// Raw pixels, not passed through MLDim like the other sizes.
		statusText.setPadding(5, 5, 5, 5);
		rlBottom.addView(statusText);
		
		//add linear layout to main relative layout
		rlParent.addView(llParent);
		
		//setup download view button
		tvDownloadView = new TextView(this);
		LayoutParams tvDownloadViewParams = new LayoutParams(MLDim.getDp(120, this),
				MLDim.getDp(40, this));
		tvDownloadViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvDownloadViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvDownloadViewParams.setMargins(MLDim.getDp(5, this), MLDim.getDp(5, this), 0, 0);
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		GradientDrawable gDrawableDownload = new GradientDrawable();
		gDrawableDownload.setCornerRadius(10);
		gDrawableDownload.setColor(Color.parseColor("#00B8D8"));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			tvDownloadView.setBackground(gDrawableDownload);
		else
			tvDownloadView.setBackgroundDrawable(gDrawableDownload);

		tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		//change text view text based on ad platform type
		if(platformType == 0 || platformType == 3){
			tvDownloadView.setText("LEARN MORE!");
			tvDownloadView.setGravity(Gravity.CENTER);
		}else{
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(
					MLUtils.getResourceBitmapDrawable(this, MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(),
							MLDim.getDp(30, this), MLDim.getDp(30, this)),
					null, null, null);
			tvDownloadView.setCompoundDrawablePadding(MLDim.getDp(15, this));
			tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		tvDownloadView.setTextSize(12);
		tvDownloadView.setPadding(MLDim.getDp(5, this), 0, MLDim.getDp(5, this), 0);
		tvDownloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//open link when clicked on it
				openLink(adSource, trackingCode, placementId, MLVideoActivity.this, storeUrl, platformType,adListener,adWithPid);
			}
		});
		rlOverlayView.addView(tvDownloadView);
		
		//setup skip text view
		if(adSubType == MLAdSubType.AD_NONREWARDED){
			volImgDisable.setVisibility(View.INVISIBLE);
			volImgEnable.setVisibility(View.INVISIBLE);
			skipText = new TextView(this);
			RelativeLayout.LayoutParams skipTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			skipTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			skipTextParams.addRule(RelativeLayout.ABOVE, rlBottom.getId());
			// The negative right margin moves the bordered box 2dp past the parent's right edge.
			skipTextParams.setMargins(0, 0, MLDim.getDp(-2, this), 0);
			skipText.setLayoutParams(skipTextParams);
			GradientDrawable gdSkipText = new GradientDrawable();
			gdSkipText.setColor(Color.parseColor("#000000"));
			gdSkipText.setStroke(MLDim.getDp(1,this), Color.WHITE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				skipText.setBackground(gdSkipText);
			else
				skipText.setBackgroundDrawable(gdSkipText);

			skipText.setGravity(Gravity.CENTER_VERTICAL);
			skipText.setTypeface(null, Typeface.BOLD);
			skipText.setText("You can skip ad in "+skipDuration+" seconds.");
			skipText.setTextColor(Color.WHITE);
			skipText.setTextSize(12);
			// A disabled view does not deliver clicks, so skipping is impossible until skipText is
			// enabled; it is public static so other classes can reach it.
			skipText.setEnabled(false);
			skipText.setPadding(MLDim.getDp(5, this), MLDim.getDp(5, this), MLDim.getDp(5, this),MLDim.getDp(5, this));
			skipText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//stop media on skip click event
					customVideoPlayer.stopMedia();
					Intent intent = new Intent(MLVideoActivity.this, MLVideoEndCardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("placement_id", placementId);
					startActivity(intent);
					finish();
				}
			});
			rlOverlayView.addView(skipText);
		}else if(isMuteVideo){
			//if video is put to mute
			volImgDisable.setVisibility(View.VISIBLE);
			volImgEnable.setVisibility(View.INVISIBLE);
		}else{//unmute
			volImgDisable.setVisibility(View.INVISIBLE);
			volImgEnable.setVisibility(View.VISIBLE);
		}
		
		// The overlay is added after the player container, so it draws above the video and gets
		// touches first.
		rlOverlayView.addView(rlBottom);
		rlParent.addView(rlOverlayView);
		// The only setContentView; it comes after the window feature request in onCreate.
		this.setContentView(rlParent);
		return true;
	}

	/**MLMediaCallbackInterface method implementation for media start.
	 * @param duration Video duration.
	 */
	@Override
	public void onMediaStart(int duration) {}

	/**MLMediaCallbackInterface method implementation for media play completion.
	 */
	@Override
	public void onMediaStop() {
		// start video end card activity
		Intent intent = new Intent(this, MLVideoEndCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("placement_id", placementId);
		startActivity(intent);
		finish();
	}

	/**MLMediaCallbackInterface method implementation for media error.
	 */
	@Override
	public void onMediaError() {
		MLUtils.log("Media Player Error...", MLLogger.Error);
		//showing alert dialog on media play error
		builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setMessage("Can't play this video.");
		// Not cancelable, so the only way out is Ok, which leads to the end card.
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MLVideoActivity.this.dialog = dialog;
				dialog.dismiss();
				// start video end card activity
				Intent intent = new Intent(MLVideoActivity.this, MLVideoEndCardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("placement_id", placementId);
				startActivity(intent);
				finish();
			}
		});
		errorDialog = builder.show();
	}

	/**Method to get MLMediaCallbackInterface
	 * @return MLMediaCallbackInterface
	 */
	public MLMediaCallbackInterface getMediaCallbackInterface() {
		return mInterface;
	}

	/**Method to set MLMediaCallbackInterface
	 * @param mInterface Implementation of MLMediaCallbackInterface.
	 */
	public void setMediaCallbackInterface(MLMediaCallbackInterface mInterface) {
		this.mInterface = mInterface;
	}

	/**
	 * Called when activity is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// customVideoPlayer is assumed non-null here; onCreate always creates it before setUpUI.
		customVideoPlayer.onMediaPause();
		if(dialog != null)
			dialog.dismiss();
	}

	/**
	 * Called when activity is destroyed; a media error dialog still shown goes with it.
	 */
	@Override
	protected void onDestroy() {
		if(errorDialog != null)
			errorDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Called when activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(customVideoPlayer != null)
			customVideoPlayer.onMediaResume();
	}
	
	/**
	 * Called to process back button click events.
	 */
	@Override
	public void onBackPressed() {
		//no back key press
	}

	/**
	 * MLEventTrackCallback callback 
	 * to notify event tracked for resource.
	 * @param isSuccess true to notify if event is tracked for impression.
	 */
	@Override
	public void onEventImpressionTrack(boolean isSuccess) {
		// Stored on the shared model so a later onCreate for this placement skips the video start
		// event once the impression has been tracked.
		adMap.get(placementId).setImpressionEventTracked(isSuccess);
	}

	/**
	 * MLEventTrackCallback callback 
	 * to notify event tracked for resource.
	 * @param isSuccess true to notify if event is tracked for click.
	 */
	@Override
	public void onEventClickTrack(boolean isSuccess) {
		adMap.get(placementId).setClickEventTracked(isSuccess);
	}

	/**
	 * MLEventTrackCallback callback 
	 * to notify event tracked for resource.
	 * @param isSuccess true to notify if event is tracked for video view.
	 */
	@Override
	public void onEventVideoViewTrack(boolean isSuccess) {
		// A reward is sent only when the view was tracked, the ad is rewarded, the name is not
		// blank and the count is above 0; a count of 0 sends nothing.
		adMap.get(placementId).setVideoViewEventTracked(isSuccess);
		//check for reward video if yes then send reward
		if(isSuccess && adMap.get(placementId).getAdSubtype() == MLAdSubType.AD_REWARDED){
			TelvifenRewardInfo rewardDetail = new TelvifenRewardInfo();
			rewardDetail.setRewardName(adMap.get(placementId).getRewardItemName());
			rewardDetail.setRewardCount(adMap.get(placementId).getRewardCount());
			// getRewardItemName() must be non-null here or trim() throws.
			if(adMap.get(placementId).getRewardItemName().trim().length() > 0 && adMap.get(placementId).getRewardCount() > 0)
				sendReward(rewardDetail,adListener,adWithPid);
		}
	}

	/**
	 * Helper method to send reward once tracking is done.
	 * @param rewardDetail Reward info.
	 * @param adListener ad listener to notify event.
	 * @param adWithPid ad listener to notify event.
	 */
	public static void sendReward(TelvifenRewardInfo rewardDetail,TelvifenAdListener adListener,TelvifenAdListenerWithPlacementId adWithPid){
		// adListener wins when set; otherwise adWithPid must be non-null.
		if(adListener != null)
			adListener.onRewardReceived(rewardDetail);
		else
			adWithPid.onRewardReceived(rewardDetail);
	}

	/**
	 * Helper method to open external link on ad click.
	 * @param adSource ad source
	 * @param trackingCode code to track ad
	 * @param placementId ad-id
	 * @param activity activity on which to open link
	 * @param storeUrl url to open
	 * @param platformType platform type for display
	 * @param adListener ad listener to notify event
	 * @param adWithPid ad listener to notify event
	 */
	private static void openLink(String adSource, String trackingCode,String placementId, MLVideoActivity activity, Uri storeUrl,
			int platformType,TelvifenAdListener adListener,TelvifenAdListenerWithPlacementId adWithPid) {
		// The click is tracked before the connectivity check, so it is sent even when no link can
		// be opened.
		MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(activity, adSource, trackingCode,placementId,activity);
		if(MLUtils.isInternetConnected(activity)){
			// A link that no app on the device can open is logged, not thrown.
			try{
				if(storeUrl != null){
					if(platformType == 0 || platformType == 3){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,storeUrl);
						activity.startActivity(browserIntent);
					}else{
						// For install ads the hide callback fires before the store link is checked,
						// even when no link is opened.
						if(adListener != null){
							MLUtils.log("Ad is hidden.", MLLogger.Info);
							adListener.adDidHide();
						}else{
							MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
							adWithPid.adDidHideForPlacementId(placementId);
						}
						// Store links are opened as-is; any other URL must be http or https, and
						// anything else opens nothing.
						if((storeUrl.toString().trim().length() > 0) && (storeUrl.toString().contains("market://") || storeUrl.toString().contains("play.google.com")))
							activity.startActivity(new Intent(Intent.ACTION_VIEW,storeUrl));
						else if(storeUrl.toString().startsWith("http://") || storeUrl.toString().startsWith("https://")){
							Intent browserIntent = new Intent(Intent.ACTION_VIEW,storeUrl);
							activity.startActivity(browserIntent);
						}
					}
				}else
					MLUtils.log("Something went wrong...", MLLogger.Error);
			}catch(ActivityNotFoundException e){
				MLUtils.log("No app can open " + storeUrl, MLLogger.Error);
			}
		}else
			MLUtils.log("No Internet Connection...", MLLogger.Error);
	}
}
