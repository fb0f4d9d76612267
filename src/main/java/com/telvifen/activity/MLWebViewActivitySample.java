/*
 * Shows a stored HTML ad full screen in a WebView with a close button, for the placement id given
 * in the intent extra "placement_id". onCreate reads the orientation, then sets the static MLDim
 * scale multipliers to it. It locks the activity to that orientation and picks the hide listener
 * by placement id. It then loads the ad's HTML from the SDK's shared ad map and builds the UI, but
 * reports no impression. The close button finishes the activity and notifies the chosen listener.
 */
package com.telvifen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.utils.MLDim;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class MLWebViewActivitySample extends Activity {

    private RelativeLayout rlParent;

    /**
     * Static, so the value outlives each instance; onCreate refreshes it before
     * setScreenMultipliers reads it.
     */
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Shared SDK ad map keyed by placement id; onCreate expects an entry for the current
     * placement.
     */
    private HashMap<String,MLAdDetailsModel> adMap;
    /**
     * Set only for the default placement; otherwise adListenerWithPid is set, so at most one of
     * the two is non-null after onCreate.
     */
    private TelvifenAdListener adListener;
    private WebView myWebView;
    /**
     * Must be set before setUpUI, which loads it into the WebView.
     */
    protected String html;
    private TelvifenAdListenerWithPlacementId adListenerWithPid;
    protected String placementId;

    /**
     * Method on the creation of Activity
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the ad map key and as the id passed to the placement listener when the ad is
        // hidden.
        placementId = getIntent().getExtras().getString("placement_id");
        rlParent = new RelativeLayout(this);
        orientation = getResources().getConfiguration().orientation;
        // Runs after the orientation is read, so the MLDim multipliers use the current one.
        setScreenMultipliers();
        // Keeps the launch orientation for the ad's lifetime; every value other than landscape,
        // including undefined, locks to portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only this literal id uses the global listener; any other id uses the placement-id
        // listener.
        if(placementId.equals("m_o_b_l_y_f_d_e_f_a_u_l_t_a_d"))
        {
            adListener= TelvifenSDK.getTelvifenAdListener() ;
        }
        else
        {
            adListenerWithPid=TelvifenSDK.getAdListenerWithPlacementId();
        }
         adMap=TelvifenSDK.getAdMapInstance();
         // Read before setUpUI so the WebView has the markup to load.
         html=adMap.get(placementId).getHtml();
        setUpUI();
    }

    /**
     * Set up the UI of the HTML ad with a close button
     */

    @SuppressLint("NewApi")
    private void setUpUI()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // The pixel width fixes the close button's left margin against the right edge.
        display.getSize(size);
        int screenWidth= size.x;
        int screenHeight=size.y;
        //creating parent layout
        rlParent = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParent.setLayoutParams(rlParentParams);
        // Semi-transparent black backdrop behind the ad content.
        rlParent.setBackgroundColor(Color.parseColor("#77000000"));
        //creating webview UI
        myWebView = new WebView(this);
        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        myWebView.setLayoutParams(wvParams);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        // Inline HTML with no base URL, decoded as UTF-8.
        myWebView.loadDataWithBaseURL(null, html,
                "text/html", "UTF-8", null);

        rlParent.addView(myWebView);
        //creating image close icon UI
        ImageView closeImg=new ImageView(this);
        RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(MLDim.getDp(40, this), MLDim.getDp(40, this));
        // A left margin of screen width minus getDp(45) places the 40 dp button near the right
        // edge, 15 dp from the top; with a 720 px width and getDp(45) at 90, its left edge is at
        // 630 px.
        closeImgParams.setMargins(screenWidth-MLDim.getDp(15+30,this),MLDim.getDp(15,this),0,0);
        closeImg.setLayoutParams(closeImgParams);
        closeImg.setBackgroundColor(Color.RED);
        // API 16 and later use setBackground; earlier releases need the deprecated
        // setBackgroundDrawable for the same 30 dp image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            closeImg.setBackground(MLUtils.getResourceBitmapDrawable(this,MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),MLDim.getDp(30, this), MLDim.getDp(30, this)));
        }
        else
        {
            closeImg.setBackgroundDrawable(MLUtils.getResourceBitmapDrawable(this,MLResourceImages.IMAGE_ML_CLOSE.getImageUrl(),MLDim.getDp(30, this), MLDim.getDp(30, this)));
        }
        closeImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes first, then notifies the listener within the same click handler.
                finish();
                // A null global listener means onCreate took the placement path, so
                // adListenerWithPid is the one to notify; with neither listener set nobody is told.
                if(adListener!=null)
                {
                    MLUtils.log("Ad is hidden." , MLLogger.Info);
                    adListener.adDidHide();

                }
                else if(adListenerWithPid!=null)
                {
                    MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
                    adListenerWithPid.adDidHideForPlacementId(placementId);
                }
            }
        });
        rlParent.addView(closeImg);
        setContentView(rlParent);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setScreenMultipliers()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            // Devices without Display.getSize throw NoSuchMethodError and fall back to the
            // deprecated getWidth and getHeight.
            display.getSize(size);
        } catch (NoSuchMethodError ignore)
        {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        float width = 0;
        float height = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        // isLandscape is decided by comparing pixel height and width, independently of the
        // configuration orientation used for the multipliers.
        if (displaymetrics.heightPixels < displaymetrics.widthPixels)
        {
            height = displaymetrics.heightPixels;
            width = displaymetrics.widthPixels;
            MLDim.isLandscape = true;
        } else
        {
            width = displaymetrics.widthPixels;
            height = displaymetrics.heightPixels;
            MLDim.isLandscape = false;
        }

        // For a 1920 px high display against a reference of 1280, hMultiplier is 1.5.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            MLDim.hMultiplier = height / MLDim.hReference;
            MLDim.wMultiplier = width / MLDim.wReference;
        }
        else
        {
            MLDim.hMultiplier = height / MLDim.hReferenceLand;
            MLDim.wMultiplier = width / MLDim.wReferenceLand;
        }
    }
}
