/*
 * Holds the SDK's webservice endpoints, response codes and request/response key names as static
 * constants. It also keeps a small set of mutable static session values behind paired setters and
 * getters: secret token, session id, user id, COPPA and test-mode flags, and the CPM network list.
 * The endpoint strings are built by concatenation from HOST_URL when the class initializes, so
 * each one keeps the value it had at that moment. The session values are shared by all callers in
 * the process, and until a setter runs, the getters return the field defaults.
 */
package com.telvifen.network;

import java.util.ArrayList;

/**
 * Consists of all webservice related parameters, urls etc.
 *
 */
public final class MLWSConstant {


	//Advertisement Parameters
	private static String secretToken = "";
    /**
     * These session fields start as empty strings and false, and the getters return those values
     * before any setter runs. Each setter stores whatever it is passed, null included, so an empty
     * default can be replaced by null.
     */
    private static String sessionId = "";
    private static String uniqueUserId = "";
    private static boolean isCoppaComplied = false;
    private static boolean isTestMode = false;

    /**
     * HOST_URL and the URLs below are public and not final, so they can be reassigned. Reassigning
     * HOST_URL later does not change BASE_URL_ADS or any other derived string, because each was
     * concatenated once during class initialization and keeps the old host unless it is reassigned
     * itself.
     */
    public static String HOST_URL = "https://api.adnetwork.example/1.0";
	/**
	 * Static initializers run top to bottom, so each base URL reads HOST_URL and each endpoint
	 * reads its base URL. For example, INIT_SDK becomes HOST_URL, then "/Ads/", then "initialize".
	 */
	public static String BASE_URL_ADS = HOST_URL + "/Ads/";
	public static String BASE_URL_EVENTS = HOST_URL + "/Events/";
	public static String PORTAL_BASE_URL_EVENTS = HOST_URL + "/Events/portal/";
	public static String CPM_BASE_URL_EVENTS = HOST_URL + "/Events/cpm/";

	//Webservice APIs
	public static String INIT_SDK = BASE_URL_ADS + "initialize";
	public static String ANY_ADVERTISEMENT = BASE_URL_ADS + "any";


	public static String PLATFORM_CPM_EVENT_TRACK = BASE_URL_EVENTS + "impression";
	public static String PLATFORM_CPC_EVENT_TRACK = BASE_URL_EVENTS + "click";
	public static String PLATFORM_VIDEOS_EVENT_TRACK = BASE_URL_EVENTS + "videos";
	public static String PLATFORM_VIDEOC_EVENT_TRACK = BASE_URL_EVENTS + "videoc";
	/**
	 * This equals BASE_URL_EVENTS itself, including its trailing slash, with no path segment
	 * appended.
	 */
	public static String PLATFORM_SERVER_SIDE_CALLBACK = BASE_URL_EVENTS;
	public static String PORTAL_CPM_EVENT_TRACK = PORTAL_BASE_URL_EVENTS + "impression";
	public static String PORTAL_CPC_EVENT_TRACK = PORTAL_BASE_URL_EVENTS + "click";

	/**
	 * CPM events use their own "/Events/cpm/" path, separate from the platform "/Events/" and
	 * portal "/Events/portal/" paths, and each of the three has its own impression and click
	 * endpoint.
	 */
	public static String CPM_IMPRESSION_EVENT_TRACK = CPM_BASE_URL_EVENTS + "impression";
    public static String CPM_CLICK_EVENT_TRACK = CPM_BASE_URL_EVENTS + "click";


    /**
     * The nine response codes (200, 4001 to 4007, and 500) are all distinct, so a single int can
     * be compared against them to choose a branch.
     */
    public static final int WS_CODE_RESPONSE_OK = 200;
	public static final int WS_CODE_INVALID_REQUEST_INFO  = 4001;
	public static final int WS_CODE_SDK_NOT_INIT = 4002;
	public static final int WS_CODE_CPM_AD = 4003;
	public static final int WS_CODE_INVALID_SDK_CONFIGURATION = 4004;
	public static final int WS_CODE_AD_NOT_FOUND = 4005;
	public static final int WS_CODE_DSP_AD = 4006;
	public static final int WS_CODE_VAST_AD = 4007;
	public static final int WS_CODE_AD_ERROR = 500;
	/**
	 * SERVICE_TYPE and GET_TYPE are both 1, so a value of 1 alone cannot tell them apart. GET_TYPE
	 * and POST_TYPE differ (1 and 2).
	 */
	public static final int SERVICE_TYPE = 1;
	public static final int GET_TYPE = 1;
	public static final int POST_TYPE = 2;


	/**
	 * The string inside each PRM_ constant is the literal field name, and it can differ from the
	 * Java name: PRM_APP_KEY is "app_id". When matching a server field, search by the string.
	 */
	public static final String PRM_APP_KEY = "app_id";
	public static final String PRM_COUNTRY = "country";
	public static final String PRM_ISO = "iso";
	public static final String PRM_ANDROID_ID = "android_id";
	public static final String PRM_ANDROID_AD_ID = "android_ad_id";
	public static final String PRM_CONNECTION_TYPE = "connection_type";
	public static final String PRM_IP_ADDRESS = "ip_address";
    public static final String PRM_MAC_ADDRESS = "mac_address";
    public static final String PRM_BRAND = "brand";
	public static final String PRM_MANUFACTURER = "manufacturar";
	public static final String PRM_DEVICE = "device";
	public static final String PRM_MODEL = "model";
	public static final String PRM_PRODUCT = "product";
	public static final String PRM_OS_VERSION = "os_version";
	public static final String PRM_LOCALE = "locale";
	public static final String PRM_PACKAGE_NAME = "package_name";
	public static final String PRM_APP_VERSION = "app_version";
	public static final String PRM_APP_BUILD = "app_build";
	public static final String PRM_CARRIER = "carrier";
	public static final String PRM_DEVICE_HEIGHT = "device_height";
	public static final String PRM_DEVICE_WIDTH = "device_width";
	public static final String PRM_ORIENTATION = "orientation";
	public static final String PRM_DEVICE_FAMILY = "device_family";
	public static final String PRM_COPPA_COMPLIANCE = "coppa_compliance";
	public static final String PRM_IS_TEST_MODE = "is_test_mode";
	public static final String PRM_SUCCESS = "success";
	public static final String PRM_DEVICE_TYPE = "device_type";
	public static final String PRM_AD_TYPE = "ad_type";
	public static final String PRM_SECRET_TOKEN = "secret_token";
	public static final String PRM_SESSION_ID = "session_id";

	/**
	 * Unlike the keys around them, these PRM_FIXED_ constants hold values, not names.
	 * PRM_FIXED_DEVICE_TYPE and PRM_FIXED_VIDEO_AD_TYPE are both "2", so an equality check against
	 * "2" cannot tell which one was meant.
	 */
	public static final String PRM_FIXED_DEVICE_TYPE = "2";
	public static final String PRM_FIXED_INTERSTITIAL_AD_TYPE = "1";
	public static final String PRM_FIXED_VIDEO_AD_TYPE = "2";
	public static final String PRM_AD_DETAILS = "ad_details";
	public static final String PRM_MESSAGE = "message";

	public static final String PRM_VIDEO_FILE_PATH  = "video_file_path";
	public static final String PRM_PORT_IMAGE_FILE_PATH  = "portrait_image_file_path";
	public static final String PRM_LAND_IMAGE_FILE_PATH  = "landscape_image_file_path";
	public static final String PRM_APP_ICON = "app_icon";
	public static final String PRM_APP_NAME = "app_name";
	public static final String PRM_APP_STORE_URL = "app_store_url";
	public static final String PRM_AD_SUB_TYPE  = "ad_sub_type";
	public static final String PRM_CAMPAIGN_TYPE  = "campaign_type";
	public static final String PRM_CAMPAIGN_ID  = "campaign_id";
	public static final String PRM_PLACEMENT_ID  = "placement_id";
	public static final String PRM_SKIP_VIDEO  = "skip_video";
	public static final String PRM_SKIP_DURATION  = "skip_duration";
	public static final String PRM_MUTE_VIDEO  = "mute_video";
	public static final String PRM_AD_PLATFORM_TYPE  = "ad_platform_type";
	public static final String PRM_APP_RATE_COUNT  = "app_rate_count";
	public static final String PRM_APP_RATING  = "app_rating";
	public static final String PRM_CHANGE_ORIENTATION = "change_orientation";
	public static final String PRM_IS_COMPLETED = "is_completed";
	public static final String PRM_TRACKING_CODE = "tracking_code";
    public static final String PRM_CPM_NETWORKS = "cpm_networks";
    public static final String PRM_AD_PRIORITY = "ad_priority";
    public static final String PRM_PORTAL = "portal";
	public static final String PRM_USER_ID = "user_id";
	public static final String PRM_AD_SOURCE = "ad_source";
	public static final String PRM_AD_CREATIVE = "ad_creative";
	/**
	 * This key is camel-case, unlike the snake-case keys around it.
	 */
	public static final String PRM_TRACKING_URL = "trackingUrl";
	public static final String PRM_REWARD_ITEM_NAME = "reward_item_name";
	public static final String PRM_REWARD_COUNT = "reward_count";
	public static final String PRM_HTML = "html";
	public static final String PRM_VAST = "vast";
	public static final String PRM_PRICE = "price";
	public static final String PRM_PRICING_TYPE = "pricing_type";

	/**
	 * Each setter assigns its argument with no check, so the last call wins.
	 */
	public static void setSecretToken(String secretToken) {
		MLWSConstant.secretToken = secretToken;
	}

	public static void setCoppaComplied(boolean isCoppaComplied) {
		MLWSConstant.isCoppaComplied = isCoppaComplied;
	}
	public static void setTestMode(boolean isTestMode) {
		MLWSConstant.isTestMode = isTestMode;
	}
	public static void setSessionId(String sessionId) {
		MLWSConstant.sessionId = sessionId;
	}
	/**
	 * This stores the caller's list reference, not a copy, so later changes made through that
	 * reference show up in getInitCPMArray. Passing null puts the field back to its initial state.
	 */
	public static void setInitCPMArray(ArrayList<String> networks) {
		cpmNetwork = networks;
	}
	public static void setUniqueUserId(String uniqueUserId) {
		MLWSConstant.uniqueUserId = uniqueUserId;
	}
	
	public static String getSecretToken() {
		return secretToken;
	}

	public static boolean getCoppaComplied() {
		return isCoppaComplied;
	}
	public static boolean getTestMode() {
		return isTestMode;
	}
	public static String getSessionId() {
		return sessionId;
	}

    /**
     * This returns null until setInitCPMArray has been called, so callers must check for null
     * before iterating.
     */
    public static ArrayList<String> getInitCPMArray() {
        return cpmNetwork;
    }

	public static String getUniqueUserId() {
		return uniqueUserId;
	}

	/**
	 * Although declared after the accessors, this static field is given its null initializer
	 * during class initialization, before any outside caller can reach the getter.
	 */
	private static ArrayList<String> cpmNetwork = null;
}
