/*
 * Holds fixed integer IDs, color strings and label texts as public static constants; nothing here
 * keeps state or runs logic.
 */
package com.telvifen.utils;

public class MLViewConstants {

    final public static String INTERSTITIAL_BACKGROUND_COLOR = "#77000000";

    /**
     * The integer constants run from 1000 to 1013 with no value used twice, so a new one should
     * take 1014 or higher to stay distinct.
     */
    final public static int INTERSTITIAL_PARENT_ID = 1000;
    final public static int INTERSTITIAL_AD_IMAGE_ID = 1001;
    final public static int INTERSTITIAL_APP_NAME_ID = 1002;
    /**
     * Takes 1013, the next value after the end-card IDs that end at 1012, rather than following
     * 1002.
     */
    final public static int INTERSTITIAL_BOTTOM_CONTAINER = 1013;


    final public static int VIDEO_BOTTOM_ID = 1003;

    final public static int VIDEO_BOTTOM_IMAGE_LOGO = 1004;
    final public static int VIDEO_BOTTOM_STATUS_TEXT = 1005;
    final public static String DOWNLOAD_INSTALL_NOW_TEXT = "INSTALL NOW!";

    final public static String DOWNLOAD_LEARN_MORE_TEXT = "LEARN MORE!";


    final public static int END_CARD_TOP_VIEW_ID = 1006;
    final public static String VIDEO_END_CARD_BACKGROUND_COLOR = "#00B8D8";
    final public static int END_CARD_BOTTOM_VIEW_ID = 1007;
    final public static int END_CARD_ICON_IMAGE_ID = 1008;
    final public static int END_CARD_APP_NAME_ID = 1009;


    final public static int END_CARD_LEFT_VIEW_ID = 1010;
    final public static int END_CARD_RIGHT_VIEW_ID = 1011;
    final public static int END_CARD_RATING_BAR_ID = 1012;
    /**
     * The trailing space after the arrow is part of the label text.
     */
    final public static String CUSTOM_VIEW_SKIP_TEXT = "Skip Ad > ";

}
