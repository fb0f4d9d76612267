/*
 * Static screen values that the ad screens read and write: an orientation flag, scale multipliers
 * against a reference size, and a dp-to-pixel helper.
 */
package com.telvifen.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measures shared by the ad screens.
 */
public final class MLDim {

	public static boolean isLandscape = false;

	/**
	 * Screen size over the reference size, set by the ad screens from the display metrics.
	 */
	public static float hMultiplier = 1;
	public static float wMultiplier = 1;

	/**
	 * Reference screen of 720 x 1280 in portrait; landscape swaps height and width.
	 */
	public static float hReference = 1280;
	public static float wReference = 720;
	public static float hReferenceLand = 720;
	public static float wReferenceLand = 1280;

	/**
	 * Turns a size in dp into pixels for the context's display.
	 */
	public static int getDp(int dp, Context context) {
		// applyDimension scales by the display density and returns a float; rounding gives whole
		// pixels, so 3 dp at density 1.5 is 4.5 and becomes 5 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics()));
	}
}
