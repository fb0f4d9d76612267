/*
 * Shows a full-screen end card for the ad stored in the shared ad map under the placement id from
 * the launching intent, and builds its whole view tree in code. onCreate copies the ad's images,
 * app details, rating and tracking data out of that map entry into fields. It then calls one of
 * two builders, a portrait card (image on top, details below) or a landscape card (image left,
 * details right), and a configuration change rebuilds the matching card from the same fields. Taps
 * on the image or the action button run openLink, which reports a click at most once and opens the
 * ad's URI, and then closeThisActivity notifies the listener chosen in onCreate and finishes. The
 * tracking callbacks and onDestroy write back into the same map entry, so that entry must exist
 * for the activity's whole life.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;

/**
 * Implements the tracking callback so openLink can pass this activity as the receiver of the
 * click-tracking result, which then lands in onEventClickTrack.
 */
public final class MLVideoEndCardActivity extends Activity implements
		MLEventTrackCallback {

	/**
	 * Key for every adMap lookup in this class; it must be set in onCreate before any builder,
	 * click handler or callback runs.
	 */
	private String placementId;
	private RelativeLayout rlParent;
	/**
	 * Taken from the ad model in onCreate; the two interstitial bitmaps are wrapped once into
	 * portDbl and landDbl, and appIcon is rounded again on each layout build.
	 */
	private Bitmap portBitmap, landBitmap, appIcon;
	private Drawable portDbl, landDbl;
	private String appName, trackingCode, adSource;
	private Uri storeUrl;
	private HashMap<String, MLAdDetailsModel> adMap;
	/**
	 * onCreate sets only one of these two listeners, chosen by placement id; closeThisActivity
	 * uses adListener when it is non-null and adWithPid otherwise.
	 */
	private TelvifenAdListener adListener;
	private TelvifenAdListenerWithPlacementId adWithPid;
	/**
	 * Starts as an ActivityInfo constant but onCreate overwrites it with a Configuration
	 * orientation value, which it then reads only there. platformType 0 and 3 select the "LEARN
	 * MORE!" card without icon or name; any other value shows the install card.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
			platformType = 0;
	private float appRating = 0;
	private long appRateCount = 0;
	/**
	 * True only when both the rating and the rating count are positive; it decides whether a
	 * rating row is built and which view the action button is placed below.
	 */
	private boolean isRatingAvailable = false;
	/**
	 * Number of star slots in the rating row: full stars plus partial and empty ones always add up
	 * to this count, unless the rating has a whole part above five.
	 */
	private static final int NUM_STAR = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this and the flags run
		// ahead of super.onCreate and the setContentView calls in the builders.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar and keeps the screen on while the card is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras with a placement_id string; without it the equals
		// call below throws.
		placementId = getIntent().getExtras().getString("placement_id");
		// Locks the activity to the orientation it started in, turning the Configuration value
		// into the matching ActivityInfo request; any value other than landscape is treated as
		// portrait.
		orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Only this fixed placement id uses the plain listener; every other id uses the
		// placement-aware one, whose hide callback receives the id.
		if (placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"))
			adListener = TelvifenSDK.getTelvifenAdListener();
		else
			adWithPid = TelvifenSDK.getAdListenerWithPlacementId();
		// Each get(placementId) below repeats the map lookup; if no entry exists for the id, the
		// first call throws a NullPointerException.
		adMap = TelvifenSDK.getAdMapInstance();
		portBitmap = adMap.get(placementId).getPortraitInterstitialImage();
		landBitmap = adMap.get(placementId).getLandscapeInterstitialImage();
		appIcon = adMap.get(placementId).getAppIcon();
		// The drawables are created once here and shared by every rebuild, so rotating back and
		// forth does not decode or wrap the bitmaps again.
		portDbl = new BitmapDrawable(getResources(), portBitmap);
		landDbl = new BitmapDrawable(getResources(), landBitmap);
		appName = adMap.get(placementId).getAppName();
		storeUrl = adMap.get(placementId).getStoreUrl();
		platformType = adMap.get(placementId).getPlatformType();
		appRating = adMap.get(placementId).getAppRating();
		appRateCount = adMap.get(placementId).getAppRateCount();
		trackingCode = adMap.get(placementId).getTrackingCode();
		adSource = adMap.get(placementId).getAdSource();
		// For example, a rating of 4.2 with a count of 0 leaves this false, so no stars are shown
		// and the button sits directly below the app name.
		if (appRating > 0 && appRateCount > 0)
			isRatingAvailable = true;
		// Reads the live configuration again; at this point it matches the orientation field read
		// above.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setUpPortraitUi();
		else
			setUpLandscapeUi();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Builds a new root and replaces the content view, so nothing from the old views carries
		// over; all the data comes from the fields filled in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			setUpPortraitUi();
		else
			setUpLandscapeUi();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the portrait card. The top pane shows the portrait image and opens the link when
	 * tapped, while the bottom pane holds the icon, name, optional rating row and action button.
	 * Close and replay buttons and a logo are laid over the root. Each call creates a new rlParent
	 * and sets it as the content view.
	 */
	@SuppressLint({"NewApi", "DefaultLocale"})
	private void setUpPortraitUi() {
		// Construct root Relative Layout
		rlParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlParent.setLayoutParams(rlParentParams);
		rlParent.setBackgroundColor(Color.parseColor("#00B8D8"));

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Display size in pixels. For example, a 1080x1920 screen gives a top pane of 1080x1142
		// (60% of 1920 is 1152, minus 10) and a bottom pane of 1080x768, leaving a 10 px strip of
		// the root's colour between them.
		int width = size.x;
		int height = size.y;

		// Construct top Relative Layout
		RelativeLayout rlTopView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlTopViewParams = new RelativeLayout.LayoutParams(
				width, (height * 60) / 100 - 10);
		rlTopViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTopView.setLayoutParams(rlTopViewParams);
		// These ids only serve as anchors for the RelativeLayout BELOW rules within the same
		// parent. The portrait and landscape layouts reuse the icon, app name and rating bar ids for
		// the same roles.
		rlTopView.setId(MLViewConstants.END_CARD_TOP_VIEW_ID);
		rlTopView.setBackgroundColor(Color.parseColor("#AAAAAA"));
		rlTopView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink();
				closeThisActivity();
			}
		});

		// Construct ImageView with portrait image
		ImageView mainImg = new ImageView(this);
		RelativeLayout.LayoutParams mainImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainImg.setLayoutParams(mainImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mainImg.setBackground(portDbl);
		else
			mainImg.setBackgroundDrawable(portDbl);
		mainImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Add ImageView to top Relative Layout
		rlTopView.addView(mainImg);

		// Construct middle Relative Layout
		RelativeLayout rlMiddleView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlMiddleViewParams = new RelativeLayout.LayoutParams(
				width, MLDim.getDp(10, this));
		rlMiddleViewParams.addRule(RelativeLayout.BELOW, rlTopView.getId());
		rlMiddleView.setLayoutParams(rlMiddleViewParams);

		// Construct bottom Relative Layout
		RelativeLayout rlBottomView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlBottomViewParams = new RelativeLayout.LayoutParams(
				width, (height * 40) / 100);
		rlBottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBottomView.setLayoutParams(rlBottomViewParams);
		rlBottomView.setId(MLViewConstants.END_CARD_BOTTOM_VIEW_ID);
		// The background image is requested at full screen size, not the pane size, and scaled
		// into the pane as its background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			rlBottomView
					.setBackground(MLUtils.getResourceBitmapDrawable(
							this,
							MLResourceImages.IMAGE_ML_BOTTOMVIEW_ENDCARD
									.getImageUrl(), width, height));
		else
			rlBottomView
					.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(
							this,
							MLResourceImages.IMAGE_ML_BOTTOMVIEW_ENDCARD
									.getImageUrl(), width, height));

		// Construct round square image view (app logo)
		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
				.create(this.getResources(), appIcon);
		// The radius is in pixels, not dp, so the rounding looks smaller on denser screens.
		roundedBitmapDrawable.setCornerRadius(20);
		roundedBitmapDrawable.setAntiAlias(true);

		ImageView logoImg = new ImageView(this);
		RelativeLayout.LayoutParams logoImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(60, this), MLDim.getDp(60, this));
		logoImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoImgParams.setMargins(0, MLDim.getDp(12, this), 0, 0);
		logoImg.setLayoutParams(logoImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			logoImg.setBackground(roundedBitmapDrawable);
		else
			logoImg.setBackgroundDrawable(roundedBitmapDrawable);
		logoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		logoImg.setId(MLViewConstants.END_CARD_ICON_IMAGE_ID);
		// INVISIBLE rather than GONE keeps the 60dp slot, so the name, rating and button below
		// stay in the same place for every platform type.
		if (platformType == 0 || platformType == 3)
			logoImg.setVisibility(View.INVISIBLE);
		else
			logoImg.setVisibility(View.VISIBLE);
		// Add app logo to bottom Relative Layout
		rlBottomView.addView(logoImg);

		// Construct TextView with app name
		TextView appNameText = new TextView(this);
		RelativeLayout.LayoutParams appNameTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appNameTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appNameTextParams.addRule(RelativeLayout.BELOW, logoImg.getId());
		appNameTextParams.setMargins(MLDim.getDp(10, this), 0, 0,
				MLDim.getDp(10, this));
		appNameText.setLayoutParams(appNameTextParams);
		appNameText
				.setPadding(MLDim.getDp(5, this), MLDim.getDp(5, this),
						MLDim.getDp(5, this), MLDim.getDp(5, this));
		appNameText.setTypeface(Typeface.DEFAULT);
		appNameText.setTextSize(18);
		appNameText.setTextColor(Color.WHITE);
		// For platform types 0 and 3 the text is left empty, but the view is still added so the
		// BELOW rules that point at its id still resolve.
		if (platformType == 0 || platformType == 3)
			;
		else
			appNameText.setText(appName);
		appNameText.setId(MLViewConstants.END_CARD_APP_NAME_ID);

		// Add app name to bottom Relative Layout
		rlBottomView.addView(appNameText);

		// Construct App Rating LinearLayout
		LinearLayout llAppRating = new LinearLayout(this);
		// The rating bar id is only assigned inside this branch, which is why the button is only
		// placed below llAppRating when isRatingAvailable is true.
		if (isRatingAvailable) {
			llAppRating.setId(MLViewConstants.END_CARD_RATING_BAR_ID);
			RelativeLayout.LayoutParams llAppRatingParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, MLDim.getDp(40,
							this));
			llAppRatingParams.addRule(RelativeLayout.BELOW,
					appNameText.getId());
			llAppRatingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			llAppRating.setOrientation(LinearLayout.HORIZONTAL);
			// The weights add up to this sum: five stars at 15 each make 75, and the count text at
			// 25 fills the rest.
			llAppRating.setWeightSum(100);
			llAppRating.setPadding(MLDim.getDp(5, this),
					MLDim.getDp(5, this), MLDim.getDp(5, this),
					MLDim.getDp(5, this));
			llAppRating.setLayoutParams(llAppRatingParams);

			// Splits the rating, rounded to two places, into whole stars and a fractional part in
			// hundredths. Rounding first keeps float noise out of the branch tests below. For
			// example, 3.5 gives unit 3 and decimal exactly 50, 3.7 gives unit 3 and decimal about
			// 70, and 3.999 rounds to 4.00, giving unit 4 and decimal 0.
			float decimal = Float.parseFloat(String.format(Locale.US, "%.2f", appRating));
			int unit = (int) decimal;
			decimal = (decimal - unit) * 100;
			// For example, a rating of 3.7 adds three full stars here, and the next loop adds a
			// three-quarter star and one empty star.
			for (int i = 0; i < unit; i++) {
				ImageView starImage = new ImageView(this);
				LinearLayout.LayoutParams starImageParams = new LinearLayout.LayoutParams(
						MLDim.getDp(30, this), MLDim.getDp(30, this), 15f);
				starImage.setLayoutParams(starImageParams);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					starImage.setBackground(MLUtils
							.getResourceBitmapDrawable(
									this,
									MLResourceImages.IMAGE_ML_STAR_RATING_100
											.getImageUrl(), MLDim.getDp(30,
											this), MLDim.getDp(30, this)));
				else
					starImage
							.setBackgroundDrawable(MLUtils
									.getResourceBitmapDrawable(
											this,
											MLResourceImages.IMAGE_ML_STAR_RATING_100
													.getImageUrl(), MLDim
													.getDp(30, this), MLDim
													.getDp(30, this)));
				llAppRating.addView(starImage);
			}
			// Fills the rest of the five slots. Only the first empty slot can show a partial star,
			// because decimal is zeroed after it. Under 50 picks the quarter image, exactly 50 the
			// half image, and above 50 up to 99 the three-quarter image. With a rating of 5 or more
			// this loop does not run.
			for (int i = 0; i < (NUM_STAR - unit); i++) {
				ImageView starImage = new ImageView(this);
				LinearLayout.LayoutParams starImageParams = new LinearLayout.LayoutParams(
						MLDim.getDp(30, this), MLDim.getDp(30, this), 15f);
				starImage.setLayoutParams(starImageParams);
				// decimal is only positive for the first empty slot, so every later slot falls to
				// the empty-star branch.
				if (decimal > 0f) {
					if (decimal > 0f && decimal < 50f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_25
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_25
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					} else if (decimal == 50f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_50
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_50
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					} else if (decimal > 50f && decimal <= 99f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_75
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_75
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					}
					// Zeroing after the first slot stops a second partial star. For example, with
					// 2.5 the slots become full, full, half, empty, empty.
					decimal = 0f;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						starImage
								.setBackground(MLUtils
										.getResourceBitmapDrawable(
												this,
												MLResourceImages.IMAGE_ML_STAR_RATING_0
														.getImageUrl(),
												MLDim.getDp(30, this), MLDim
														.getDp(30, this)));
					else
						starImage
								.setBackgroundDrawable(MLUtils
										.getResourceBitmapDrawable(
												this,
												MLResourceImages.IMAGE_ML_STAR_RATING_0
														.getImageUrl(),
												MLDim.getDp(30, this), MLDim
														.getDp(30, this)));
				}
				llAppRating.addView(starImage);
			}
			// The count text takes the remaining 25 of the weight sum and sits 10dp to the right
			// of the last star.
			TextView tvRating = new TextView(this);
			LinearLayout.LayoutParams tvRatingParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, MLDim.getDp(30, this), 25f);
			tvRatingParams.setMargins(MLDim.getDp(10, this), 0, 0, 0);
			tvRating.setLayoutParams(tvRatingParams);
			tvRating.setText(MLUtils.format(appRateCount));
			tvRating.setTextColor(Color.WHITE);
            tvRating.setTextSize(22);
			llAppRating.addView(tvRating);

			// Add rating layout to bottom Relative Layout
			rlBottomView.addView(llAppRating);
		}

		// Construct Download button TextView
		TextView tvDownloadView = new TextView(this);
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this), MLDim.getDp(45, this));
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The button is placed below the rating row when one was built, otherwise directly below
		// the app name, so it never refers to an id that is not in this pane.
		if (isRatingAvailable)
			tvDownloadViewParams.addRule(RelativeLayout.BELOW,
					llAppRating.getId());
		else
			tvDownloadViewParams.addRule(RelativeLayout.BELOW,
					appNameText.getId());
		tvDownloadViewParams.setMargins(0, MLDim.getDp(10, this), 0, 0);
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		GradientDrawable gDrawableDownload = new GradientDrawable();
		gDrawableDownload.setCornerRadius(10);
		gDrawableDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			tvDownloadView.setBackground(gDrawableDownload);
		else
			tvDownloadView.setBackgroundDrawable(gDrawableDownload);
		// Platform types 0 and 3 get centred text with no icon. Other types get a download icon on
		// the left with 15dp padding and vertically centred text, which starts 10dp in from the
		// left padding.
		if (platformType == 0 || platformType == 3) {
			tvDownloadView.setText("LEARN MORE!");
			tvDownloadView.setGravity(Gravity.CENTER);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(
					MLUtils.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(),
							MLDim.getDp(30, this), MLDim.getDp(30, this)),
					null, null, null);
			tvDownloadView
					.setCompoundDrawablePadding(MLDim.getDp(15, this));
			tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		}
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		tvDownloadView.setTextSize(14);
		tvDownloadView.setPadding(MLDim.getDp(10, this), 0, 0, 0);
		tvDownloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink();
				closeThisActivity();
			}
		});
		// Add Download button to bottom Relative Layout
		rlBottomView.addView(tvDownloadView);

		// Construct close button
		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeImgParams
				.setMargins(MLDim.getDp(10, this), MLDim.getDp(10, this),
						0, 0);
		closeImg.setLayoutParams(closeImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim
							.getDp(30, this), MLDim.getDp(30, this)));
		else
			closeImg
					.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(
							this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
							MLDim.getDp(30, this), MLDim.getDp(30, this)));
		// In portrait the close button only runs closeThisActivity; the loaded flag is cleared
		// later in onDestroy.
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeThisActivity();
			}
		});

		// Construct replay button
		ImageView replayImage = new ImageView(this);
		RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		replayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		replayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		replayParams.setMargins(0, MLDim.getDp(10, this),
				MLDim.getDp(10, this), 0);
		replayImage.setLayoutParams(replayParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			replayImage.setBackground(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_REPLAY.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		else
			replayImage.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(
					this, MLResourceImages.IMAGE_ML_REPLAY.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		// Replay starts the video activity without finishing this card; see replayAd.
		replayImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replayAd();
			}
		});

		// The logo is added to the root, not the bottom pane, so it is pinned 5dp above the
		// screen's bottom edge over the bottom pane.
		ImageView imageLogo = new ImageView(this);
		RelativeLayout.LayoutParams imageLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(60, this), MLDim.getDp(25, this));
		imageLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLogoParams.setMargins(0, 0, 0, MLDim.getDp(5, this));
		imageLogo.setLayoutParams(imageLogoParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imageLogo.setBackground(MLUtils
					.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(),
							MLDim.getDp(60, this), MLDim.getDp(60, this)));
		else
			imageLogo.setBackgroundDrawable(MLUtils
					.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(),
							MLDim.getDp(60, this), MLDim.getDp(60, this)));
		imageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Add top Relative Layout to root Relative Layout
		rlParent.addView(rlTopView);
		// Add bottom Relative Layout to root Relative Layout
		rlParent.addView(rlBottomView);
		// Add replay button to root
		rlParent.addView(replayImage);
		// Add close button to root
		rlParent.addView(closeImg);

		// Views added later draw on top, so the replay and close buttons and the logo are added
		// after both panes to stay visible and take touches over them.
		rlParent.addView(imageLogo);
		// Set the content view
		setContentView(rlParent);
	}

	/**
	 * Builds the landscape card. A left pane shows the landscape image and opens the link when
	 * tapped, and a right pane holds the logo, icon, name, optional rating row and action button.
	 * Close and replay buttons sit on the root, so the close button lies over the image pane. The
	 * sizes and margins differ from the portrait card but the views and ids play the same roles.
	 */
	@SuppressLint({"NewApi", "DefaultLocale"})
	private void setUpLandscapeUi() {
		// Construct root Relative Layout
		rlParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlParent.setLayoutParams(rlParentParams);
		rlParent.setBackgroundColor(Color.parseColor("#00B8D8"));

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Construct left Relative Layout
		RelativeLayout rlLeftView = new RelativeLayout(this);
		// For example, a 1920x1080 screen gives a left pane of 1142x1080 and a right pane of
		// 768x1080, leaving a 10 px strip of the root colour between them.
		RelativeLayout.LayoutParams rlLeftViewParams = new RelativeLayout.LayoutParams(
				(width * 60) / 100 - 10, height);
		rlLeftViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlLeftView.setLayoutParams(rlLeftViewParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			rlLeftView.setBackground(landDbl);
		else
			rlLeftView.setBackgroundDrawable(landDbl);
		rlLeftView.setId(MLViewConstants.END_CARD_LEFT_VIEW_ID);
		// setBackgroundColor replaces the landDbl background set just above with a plain colour,
		// so the image shown in this pane comes from mainImg.
		rlLeftView.setBackgroundColor(Color.parseColor("#AAAAAA"));
		rlLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink();
				closeThisActivity();
			}
		});

		// Construct ImageView with landscape image
		ImageView mainImg = new ImageView(this);
		RelativeLayout.LayoutParams mainImgParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainImg.setLayoutParams(mainImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mainImg.setBackground(landDbl);
		else
			mainImg.setBackgroundDrawable(landDbl);
		mainImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Add ImageView to left Relative Layout
		rlLeftView.addView(mainImg);

		// Construct right Relative Layout
		RelativeLayout rlRightView = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlRightViewParams = new RelativeLayout.LayoutParams(
				(width * 40) / 100, height);
		rlRightViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlRightView.setLayoutParams(rlRightViewParams);
		// The 10dp left padding applies to every child of the right pane, including the centred
		// views, which shifts their centre line slightly to the right.
		rlRightView.setPadding(MLDim.getDp(10, this), 0, 0, 0);
		rlRightView.setId(MLViewConstants.END_CARD_RIGHT_VIEW_ID);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			rlRightView
					.setBackground(MLUtils.getResourceBitmapDrawable(
							this,
							MLResourceImages.IMAGE_ML_BOTTOMVIEW_ENDCARD
									.getImageUrl(), width, height));
		else
			rlRightView
					.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(
							this,
							MLResourceImages.IMAGE_ML_BOTTOMVIEW_ENDCARD
									.getImageUrl(), width, height));

		// Construct round square image view (app logo)
		RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
				.create(this.getResources(), appIcon);
		roundedBitmapDrawable.setCornerRadius(20);
		roundedBitmapDrawable.setAntiAlias(true);
		// Construct ImageView for app Logo
		ImageView logoImg = new ImageView(this);
		RelativeLayout.LayoutParams logoImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(70, this), MLDim.getDp(70, this));
		logoImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 65dp top margin pushes the icon below the close and replay buttons that sit over the
		// top of the screen.
		logoImgParams.setMargins(0, MLDim.getDp(65, this), 0, 0);
		logoImg.setLayoutParams(logoImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			logoImg.setBackground(roundedBitmapDrawable);
		else
			logoImg.setBackgroundDrawable(roundedBitmapDrawable);
		logoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		logoImg.setId(MLViewConstants.END_CARD_ICON_IMAGE_ID);
		// Add app logo to right Relative Layout
		rlRightView.addView(logoImg);
		// Visibility is set after the view is added, which has the same effect as in portrait:
		// INVISIBLE keeps the 70dp slot for the views anchored below it.
		if (platformType == 0 || platformType == 3)
			logoImg.setVisibility(View.INVISIBLE);
		else
			logoImg.setVisibility(View.VISIBLE);
		// Construct App Name TextView
		TextView appNameText = new TextView(this);
		RelativeLayout.LayoutParams appNameTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		appNameTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appNameTextParams.addRule(RelativeLayout.BELOW, logoImg.getId());
		appNameTextParams.setMargins(MLDim.getDp(10, this),
				MLDim.getDp(7, this), 0, MLDim.getDp(10, this));
		appNameText.setLayoutParams(appNameTextParams);
		appNameText
				.setPadding(MLDim.getDp(5, this), MLDim.getDp(5, this),
						MLDim.getDp(5, this), MLDim.getDp(5, this));
		appNameText.setTypeface(Typeface.DEFAULT);
		appNameText.setTextSize(16);
		appNameText.setTextColor(Color.WHITE);
		if (platformType == 0 || platformType == 3)
			;
		else
			appNameText.setText(appName);
		appNameText.setId(MLViewConstants.END_CARD_APP_NAME_ID);

		// Add app name to right Relative Layout
		rlRightView.addView(appNameText);

		// Construct App Rating LinearLayout
		LinearLayout llAppRating = new LinearLayout(this);
		if (isRatingAvailable) {
			llAppRating.setId(MLViewConstants.END_CARD_RATING_BAR_ID);
			RelativeLayout.LayoutParams llAppRatingParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, MLDim.getDp(40,
							this));
			llAppRatingParams.addRule(RelativeLayout.BELOW,
					appNameText.getId());
			llAppRatingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Unlike portrait, the rating row gets an extra 5dp top margin below the name.
			llAppRatingParams.setMargins(0, MLDim.getDp(5, this), 0, 0);

			llAppRating.setOrientation(LinearLayout.HORIZONTAL);
			llAppRating.setWeightSum(100);
			llAppRating.setPadding(MLDim.getDp(5, this),
					MLDim.getDp(5, this), MLDim.getDp(5, this),
					MLDim.getDp(5, this));
			llAppRating.setLayoutParams(llAppRatingParams);

			// The same two-decimal split as in the portrait layout. For example, 4.5 gives four
			// full stars followed by one half star.
			float decimal = Float.parseFloat(String.format(Locale.US, "%.2f", appRating));
			int unit = (int) decimal;
			decimal = (decimal - unit) * 100;
			for (int i = 0; i < unit; i++) {
				ImageView starImage = new ImageView(this);
				LinearLayout.LayoutParams starImageParams = new LinearLayout.LayoutParams(
						MLDim.getDp(30, this), MLDim.getDp(30, this), 15f);
				starImage.setLayoutParams(starImageParams);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					starImage.setBackground(MLUtils
							.getResourceBitmapDrawable(
									this,
									MLResourceImages.IMAGE_ML_STAR_RATING_100
											.getImageUrl(), MLDim.getDp(30,
											this), MLDim.getDp(30, this)));
				else
					starImage
							.setBackgroundDrawable(MLUtils
									.getResourceBitmapDrawable(
											this,
											MLResourceImages.IMAGE_ML_STAR_RATING_100
													.getImageUrl(), MLDim
													.getDp(30, this), MLDim
													.getDp(30, this)));
				llAppRating.addView(starImage);
			}
			// Same slot rules as the portrait layout. Only the first empty slot gets a partial
			// image.
			for (int i = 0; i < (NUM_STAR - unit); i++) {
				ImageView starImage = new ImageView(this);
				LinearLayout.LayoutParams starImageParams = new LinearLayout.LayoutParams(
						MLDim.getDp(30, this), MLDim.getDp(30, this), 15f);
				starImage.setLayoutParams(starImageParams);
				if (decimal > 0f) {
					if (decimal > 0f && decimal < 50f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_25
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_25
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					} else if (decimal == 50f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_50
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_50
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					} else if (decimal > 50f && decimal <= 99f) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							starImage
									.setBackground(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_75
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
						else
							starImage
									.setBackgroundDrawable(MLUtils
											.getResourceBitmapDrawable(
													this,
													MLResourceImages.IMAGE_ML_STAR_RATING_75
															.getImageUrl(),
													MLDim.getDp(30, this),
													MLDim.getDp(30, this)));
					}
					decimal = 0f;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						starImage
								.setBackground(MLUtils
										.getResourceBitmapDrawable(
												this,
												MLResourceImages.IMAGE_ML_STAR_RATING_0
														.getImageUrl(),
												MLDim.getDp(30, this), MLDim
														.getDp(30, this)));
					else
						starImage
								.setBackgroundDrawable(MLUtils
										.getResourceBitmapDrawable(
												this,
												MLResourceImages.IMAGE_ML_STAR_RATING_0
														.getImageUrl(),
												MLDim.getDp(30, this), MLDim
														.getDp(30, this)));
				}
				llAppRating.addView(starImage);
			}
			TextView tvRating = new TextView(this);
			LinearLayout.LayoutParams tvRatingParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, MLDim.getDp(30, this), 25f);
			tvRatingParams.setMargins(MLDim.getDp(10, this), 0, 0, 0);
			tvRating.setLayoutParams(tvRatingParams);
			tvRating.setText(MLUtils.format(appRateCount));
			tvRating.setTextColor(Color.WHITE);
            // The count text is slightly larger here than in portrait (24 against 22).
            tvRating.setTextSize(24);
			llAppRating.addView(tvRating);

			// Add rating layout to right Relative Layout
			rlRightView.addView(llAppRating);
		}

		// Construct Download button TextView
		TextView tvDownloadView = new TextView(this);
		RelativeLayout.LayoutParams tvDownloadViewParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(200, this), MLDim.getDp(50, this));
		tvDownloadViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (isRatingAvailable)
			tvDownloadViewParams.addRule(RelativeLayout.BELOW,
					llAppRating.getId());
		else
			tvDownloadViewParams.addRule(RelativeLayout.BELOW,
					appNameText.getId());
		// A 20dp gap separates the button from the view above it, against 10dp in portrait.
		tvDownloadViewParams.setMargins(0, MLDim.getDp(20, this), 0, 0);
		tvDownloadView.setLayoutParams(tvDownloadViewParams);
		GradientDrawable gDrawableDownload = new GradientDrawable();
		gDrawableDownload.setCornerRadius(10);
		gDrawableDownload.setColor(Color.parseColor("#00B8D8"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			tvDownloadView.setBackground(gDrawableDownload);
		else
			tvDownloadView.setBackgroundDrawable(gDrawableDownload);
		if (platformType == 0 || platformType == 3) {
			tvDownloadView.setText("LEARN MORE!");
			tvDownloadView.setGravity(Gravity.CENTER);
		} else {
			tvDownloadView.setText("INSTALL NOW!");
			tvDownloadView.setCompoundDrawablesWithIntrinsicBounds(
					MLUtils.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_DOWNLOAD.getImageUrl(),
							MLDim.getDp(30, this), MLDim.getDp(30, this)),
					null, null, null);
			tvDownloadView
					.setCompoundDrawablePadding(MLDim.getDp(15, this));
			tvDownloadView.setGravity(Gravity.CENTER_VERTICAL);
		}
		tvDownloadView.setTypeface(null, Typeface.BOLD);
		tvDownloadView.setTextColor(Color.WHITE);
		tvDownloadView.setTextSize(14);
		tvDownloadView.setPadding(MLDim.getDp(10, this), 0, 0, 0);
		tvDownloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink();
				closeThisActivity();
			}
		});

		// The button is added to the right pane, so both BELOW targets (the rating row or the
		// name) are siblings in the same RelativeLayout.
		rlRightView.addView(tvDownloadView);

		// Construct close button
		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeImgParams
				.setMargins(MLDim.getDp(10, this), MLDim.getDp(10, this),
						0, 0);
		closeImg.setLayoutParams(closeImgParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(), MLDim
							.getDp(30, this), MLDim.getDp(30, this)));
		else
			closeImg
					.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(
							this, MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),
							MLDim.getDp(30, this), MLDim.getDp(30, this)));
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeThisActivity();
				// finish() only schedules the activity to close, so this map write still runs;
				// onDestroy then writes the same false value again.
				adMap.get(placementId).setIsAdLoaded(false);
			}
		});

		// Construct replay button
		ImageView replayImage = new ImageView(this);
		RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(40, this), MLDim.getDp(40, this));
		replayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		replayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		replayParams.setMargins(0, MLDim.getDp(10, this),
				MLDim.getDp(10, this), 0);
		replayImage.setLayoutParams(replayParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			replayImage.setBackground(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_REPLAY.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		else
			replayImage.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this,
					MLResourceImages.IMAGE_ML_REPLAY.getImageUrl(),
					MLDim.getDp(30, this), MLDim.getDp(30, this)));
		// Like the close button, this goes on the root so it sits over the top edge of the screen.
		replayImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replayAd();
			}
		});

		ImageView imageLogo = new ImageView(this);
		RelativeLayout.LayoutParams imageLogoParams = new RelativeLayout.LayoutParams(
				MLDim.getDp(60, this), MLDim.getDp(30, this));
		imageLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageLogoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageLogo.setLayoutParams(imageLogoParams);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imageLogo.setBackground(MLUtils
					.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(),
							MLDim.getDp(60, this), MLDim.getDp(60, this)));
		else
			imageLogo.setBackgroundDrawable(MLUtils
					.getResourceBitmapDrawable(this,
							MLResourceImages.IMAGE_ML_LOGO_WHITE.getImageUrl(),
							MLDim.getDp(60, this), MLDim.getDp(60, this)));
		imageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// In landscape the logo is a child of the right pane, so it is centred at the bottom of
		// that pane rather than of the whole screen.
		rlRightView.addView(imageLogo);
		// Add left Relative Layout to root Relative Layout
		rlParent.addView(rlLeftView);
		// Add right Relative Layout to root Relative Layout
		rlParent.addView(rlRightView);

		// Add replay button to root
		rlParent.addView(replayImage);

		// Add close button to root
		rlParent.addView(closeImg);
		// Set the content view
		setContentView(rlParent);
	}

	/**
	 * Relaunches the video activity for the same placement id with isReplay set, and does not
	 * finish this card itself. With FLAG_ACTIVITY_CLEAR_TOP, if a video activity already sits
	 * lower in the same task, the activities above it, including this one, are closed and the
	 * intent is delivered to it.
	 */
	public void replayAd() {
		Intent intent = new Intent(this, MLVideoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isReplay", true);
		intent.putExtra("placement_id", placementId);
		startActivity(intent);
	}

	/**
	 * Notifies exactly one listener: the plain one if onCreate set it, otherwise the
	 * placement-aware one with the id. It then finishes, so every close path (button, back, ad
	 * tap) reports a hide before the activity ends.
	 */
	private void closeThisActivity() {
		if (adListener != null) {
			MLUtils.log("Ad is hidden.", MLLogger.Info);
			adListener.adDidHide();
		} else {
			MLUtils.log("Ad is hidden for placement ID : " + placementId,
					MLLogger.Info);
			adWithPid.adDidHideForPlacementId(placementId);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the loaded flag on every destroy, whichever path closed the card, so an ad that
		// was shown is never left marked as loaded.
		adMap.get(placementId).setIsAdLoaded(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back presses go through closeThisActivity instead of super, so the listener is told
		// before the activity finishes.
		closeThisActivity();
	}

	@Override
	public void onEventImpressionTrack(boolean isSuccess) {
		// Stores the result reported by the tracking call; this activity only passes itself as the
		// callback for the click event in openLink.
		adMap.get(placementId).setImpressionEventTracked(isSuccess);
	}

	@Override
	public void onEventClickTrack(boolean isSuccess) {
		// A successful click also marks the ad as no longer loaded, and the stored flag stops
		// openLink from reporting a second click.
		adMap.get(placementId).setClickEventTracked(isSuccess);
		if (isSuccess)
			adMap.get(placementId).setIsAdLoaded(false);
	}

	@Override
	public void onEventVideoViewTrack(boolean isSuccess) {
		// Records the video-view tracking result on the shared entry, where other code reading the
		// same map entry can see it.
		adMap.get(placementId).setVideoViewEventTracked(isSuccess);
	}

	private void openLink() {
		if (MLUtils.isInternetConnected(this)) {
			if (!adMap.get(placementId).isClickEventTracked())
				MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod(this,
						adSource, trackingCode, placementId,
						MLVideoEndCardActivity.this);
			// A link that no app on the device can open is logged, not thrown.
			try {
				if (storeUrl != null) {
					if (platformType == 0 || platformType == 3) {
						final Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, storeUrl);
						startActivity(browserIntent);
					} else {
						// A blank URI opens nothing, and no error is logged for it.
						if (!storeUrl.toString().trim().equals("")) {
							if (storeUrl.toString().contains("market://")
									|| storeUrl.toString().contains(
											"play.google.com"))
								startActivity(new Intent(Intent.ACTION_VIEW,
										storeUrl));
							else if (storeUrl.toString().startsWith("http://")
									|| storeUrl.toString().startsWith("https://")) {
								final Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, storeUrl);
								startActivity(browserIntent);
							}
						}
					}
				} else {
					// A null storeUrl is only logged; the caller still closes the card afterwards.
					MLUtils.log("Something went wrong...", MLLogger.Error);
				}
			} catch (ActivityNotFoundException e) {
				MLUtils.log("No app can open " + storeUrl, MLLogger.Error);
			}
		} else
			MLUtils.log("No Internet Connection...", MLLogger.Error);
	}
}
