/*
 * Names image files and lets one URL be stored per image at runtime.
 */
package com.telvifen.enums;

/**
 * Enum that contains resource image names.
 * 
 * */

public enum MLResourceImages {

	IMAGE_ML_BOTTOMVIEW_ENDCARD("ml_bottomview_endcard.png"),IMAGE_ML_CLOSE("ml_close.png"),
	IMAGE_ML_DOWNLOAD("ml_download.png"),IMAGE_ML_LOGO_GREY("ml_logo_grey.png"),
	IMAGE_ML_LOGO_WHITE("ml_logo_white.png"),IMAGE_ML_MUTE("ml_mute.png"),IMAGE_ML_REPLAY("ml_replay.png"),
	IMAGE_ML_UNMUTE("ml_unmute.png"),IMAGE_ML_STAR_RATING_0("ml_star_rating_0.png"),
	IMAGE_ML_STAR_RATING_25("ml_star_rating_25.png"),IMAGE_ML_STAR_RATING_50("ml_star_rating_50.png"),
	IMAGE_ML_STAR_RATING_75("ml_star_rating_75.png"),IMAGE_ML_STAR_RATING_100("ml_star_rating_100.png");

	/**
	 * Null until setImageUrl runs. Because each constant is a single shared instance, a URL set
	 * once is seen by every caller.
	 */
	public String imageUrl;
	/**
	 * Holds the file name given to the constructor, such as ml_close.png for IMAGE_ML_CLOSE.
	 */
	public String imageName;
	private MLResourceImages(String name) {
		this.imageName = name;
	}
	public void setImageUrl(String image) {
		this.imageUrl = image;

	}

	public String getImageUrl() {
		return imageUrl;
	}
}
