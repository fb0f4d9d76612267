/*
 * Holds one ad's details as mutable fields: decoded images, video URL or HTML, store link, type
 * and subtype, campaign data, playback options, rating, tracking code and URL, and reward.
 * Alongside the content it carries four status flags (loaded, impression tracked, click tracked
 * and video view tracked). These start false and change only through their setters. Every setter
 * stores its argument unchecked except setSkipVideoDuration, which ignores null, so the other
 * reference getters return null until their setter runs.
 */
package com.telvifen.pojo;

import android.graphics.Bitmap;
import android.net.Uri;

import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLAdType;

/**
 * POJO class for getting details of ad and updating tracking status of ads.
 *
 */
public final class MLAdDetailsModel {
	/**
	 * The bitmaps are kept by reference, so the model holds that image memory for as long as the
	 * model itself is reachable. Each is null until its setter runs.
	 */
	private Bitmap portraitImage;
	private Bitmap landscapeImage;
	private Bitmap icon;
	private String videoUrl;
	private String appName;
	/**
	 * The skip duration starts as "0" rather than null, and a null is never stored, so the getter
	 * never returns null.
	 */
	private String skipVideoDuration = "0";
	private Uri storeUrl;
	/**
	 * This is explicitly false, the same as the default, and stays false until setIsAdLoaded(true)
	 * is called.
	 */
	private boolean isAdLoaded = false;
	private MLAdType adType;
	private MLAdSubType adSubtype;
	private String campaignId;
	private String campaignType;
	/**
	 * These are set through setIsSkipVideoEnabled and setMuteVideoDefault, whose names differ from
	 * the field names.
	 */
	private boolean isSkippable;
	private boolean isMuteable;
	/**
	 * The numeric fields default to zero, so an unset value cannot be told apart from one
	 * explicitly set to zero.
	 */
	private int platformType;
	private float appRating;
	private long appRateCount;
	private boolean isChangeOrientationEnabled;
	private String trackingCode;
    private String adSource;
    /**
     * Nothing here links these flags to each other or to isAdLoaded, so any combination can be
     * set, and nothing resets them.
     */
    private boolean isClickEventTracked;
    private boolean isImpressionEventTracked;
	private boolean isVideoViewEventTracked;
	private String trackingUrl;

	private String html;

	/**
	 * The reward name defaults to null and the count to 0, and neither is clamped or substituted
	 * here.
	 */
	private String rewardItem;
	private int rewardCount;

	public boolean isVideoViewEventTracked() {
		return isVideoViewEventTracked;
	}

	public void setVideoViewEventTracked(boolean videoViewEventTracked) {
		isVideoViewEventTracked = videoViewEventTracked;
	}

	public boolean isClickEventTracked() {
        return isClickEventTracked;
    }

    public void setClickEventTracked(boolean clickEventTracked) {
        isClickEventTracked = clickEventTracked;
    }

    public boolean isImpressionEventTracked() {
        return isImpressionEventTracked;
    }

    public void setImpressionEventTracked(boolean impressionEventTracked) {
        isImpressionEventTracked = impressionEventTracked;
    }

	/**
	 * The accessor names say "Interstitial" while the field names do not; the portrait and
	 * landscape images are stored separately and neither falls back to the other.
	 */
	public void setPortraitInterstitialImage(Bitmap image) {
		portraitImage=image;
	}

	public Bitmap getPortraitInterstitialImage() {
		return portraitImage;
	}

	public void setLandScapeInterstitialImage(Bitmap image) {
		landscapeImage=image;
	}

	public Bitmap getLandscapeInterstitialImage() {
		return landscapeImage;
	}

	public void setAppIcon(Bitmap image) {
		icon = image;
	}

	public Bitmap getAppIcon() {
		return icon;
	}

	public void setVideoUrl(String url) {
		videoUrl = url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public String getAppName() {
		return appName;
	}
	public void setStoreUrl(Uri url) {
		storeUrl = url;
	}

	public Uri getStoreUrl() {
		return storeUrl;
	}

	public void setAdType(MLAdType type) {
		adType = type;
	}

	public MLAdType getAdType() {
		return adType;
	}

	/**
	 * The matching getter is spelled getAdSubtype, with a lower-case t.
	 */
	public void setAdSubType(MLAdSubType subtype) {
		adSubtype = subtype;
	}

	public MLAdSubType getAdSubtype() {
		return adSubtype;
	}

	public void setIsAdLoaded(boolean isAdLoaded) {
		this.isAdLoaded = isAdLoaded;
	}

	public boolean getIsAdLoaded() {
		return isAdLoaded;
	}

	public void setCampaignId(String id) {
		campaignId = id;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignType(String type) {
		campaignType = type;
	}

	public String getCampaignType() {
		return campaignType;
	}

	public void setIsSkipVideoEnabled(boolean isSkip) {
		isSkippable = isSkip;
	}

	public boolean getIsSkipVideoEnabled() {
		return isSkippable;
	}

	/**
	 * The duration is kept as text, and nothing here parses it. A missing (null) duration, as from
	 * an answer without skip_duration, keeps the current one.
	 */
	public void setSkipVideoDuration(String duration) {
		// For example, after setSkipVideoDuration("5"), a later setSkipVideoDuration(null) leaves
		// "5" in place, while any non-null text replaces it.
		if (duration != null)
			skipVideoDuration = duration;
	}

	public String getSkipVideoDuration() {
		return skipVideoDuration;
	}

	public void setMuteVideoDefault(boolean mute) {
		isMuteable = mute;
	}

	public boolean getMuteVideoDefault() {
		return isMuteable;
	}

	public void setIsChangeOrientationEnabled(boolean enabled) {
		this.isChangeOrientationEnabled = enabled;
	}

	public boolean getIsChangeOrientationEnabled() {
		return isChangeOrientationEnabled;
	}

	public void setPlatformType(int type) {
		platformType = type;
	}

	public int getPlatformType() {
		return platformType;
	}

	/**
	 * There is no range check, so a rating of 4.5 or one outside any expected scale is stored
	 * exactly as given.
	 */
	public void setAppRating(float rating) {
		appRating = rating;
	}

	public float getAppRating() {
		return appRating;
	}

	public void setAppRateCount(long count) {
		appRateCount = count;
	}

	public long getAppRateCount() {
		return appRateCount;
	}

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdSource() {
        return adSource;
    }

	public void setTrackingCode(String trackingCode) {
		this.trackingCode = trackingCode;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public void setRewardItemName(String rewardItem) {
		this.rewardItem = rewardItem;
	}

	/**
	 * This returns the raw stored name, so it is null when never set, with no placeholder text.
	 */
	public String getRewardItemName() {
		return rewardItem;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	/**
	 * This returns the raw count, so a negative value set earlier comes back unchanged.
	 */
	public int getRewardCount() {
		return rewardCount;
	}
}
