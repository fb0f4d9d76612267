/*
 * Static helpers shared by the SDK. Logging is written under one tag and is gated by a level bit
 * mask and by the SDK's log switch. There is also a CPM waterfall log line, an active-network
 * check, image loading from a URL or a file, and short-number formatting for rating counts. The
 * only state is the log mask, which setLogType replaces as a whole.
 */
package com.telvifen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Logging, connectivity, image and formatting helpers of the SDK.
 */
public final class MLUtils {

	private static final String TAG = "TelvifenSDK";

	/**
	 * Bit mask of the MLLogger levels that are written; every level until setLogType is called.
	 */
	private static int logType = MLLogger.ERROR_LOG | MLLogger.WARNING_LOG
			| MLLogger.INFO_LOG | MLLogger.DEBUG_LOG | MLLogger.VERBOSE_LOG;

	/**
	 * Sets the levels to write, as MLLogger's int constants or-ed together.
	 */
	public static void setLogType(int type) {
		// Replaces the whole mask: after a mask of ERROR_LOG | WARNING_LOG, setting VERBOSE_LOG
		// alone stops errors too, as the log test shows.
		logType = type;
	}

	public static void log(String message, MLLogger logger) {
		log(message, true, logger);
	}

	/**
	 * Writes the message under the SDK's tag when show is true, the app has not turned logs off
	 * through shouldShowLog and the level is among those set by setLogType.
	 */
	public static void log(String message, boolean show, MLLogger logger) {
		TelvifenSDK sdk = TelvifenSDK.getInstance();
		// A null SDK instance does not block logging, so messages sent before the SDK exists still
		// appear if their level is in the mask; the test shows Info dropped under ERROR_LOG |
		// WARNING_LOG.
		if (!show || (sdk != null && !sdk.isLogEnabled)
				|| (logType & logger.getId()) == 0) {
			return;
		}
		// A null message becomes the text 'null', so the Log calls always receive a string.
		String text = String.valueOf(message);
		switch (logger) {
		case Error:
			Log.e(TAG, text);
			break;
		case Warning:
			Log.w(TAG, text);
			break;
		case Info:
			Log.i(TAG, text);
			break;
		case Debug:
			Log.d(TAG, text);
			break;
		// Verbose and any other level are written here.
		default:
			Log.v(TAG, text);
			break;
		}
	}

	/**
	 * Logs one step of the CPM waterfall when isLogging is true.
	 */
	public static void logEntry(boolean isLogging, String network, boolean isCoppaComplied,
			boolean isTestMode, boolean isSuccess, String message) {
		if (isLogging) {
			log("CPM network = " + network + ", coppa = " + isCoppaComplied
					+ ", test mode = " + isTestMode + ", "
					+ (isSuccess ? "success" : "failure") + " : " + message,
					MLLogger.Debug);
		}
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Downloads and decodes the image at url; null when it cannot be had.
	 */
	public static Bitmap getBitmap(URL url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Any IOException from connecting or reading gives null, and decodeStream may also
			// return null; the finally closes the stream and the connection even if decoding
			// throws.
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			log("Image download failed: " + url, MLLogger.Error);
			return null;
		}
	}

	/**
	 * The image file at path, scaled to width x height; null when the file cannot be decoded.
	 */
	public static Drawable getResourceBitmapDrawable(Context context, String path,
			int width, int height) {
		// A null path and an undecodable file both give null; width and height must be positive
		// for createScaledBitmap.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(),
				Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/**
	 * The rating count in short form: 950, 1.2K, 35K, 4.1M.
	 */
	public static String format(long count) {
		// Negative counts also take this path and come back unchanged.
		if (count < 1000) {
			return String.valueOf(count);
		}
		String[] suffixes = { "K", "M", "B", "T" };
		double value = count;
		int index = -1;
		// Divides by 1000 once per suffix and stops at T: 1,234,567 becomes 1.234567 at index 1,
		// which is M. Beyond that the number only grows, so 10^15 gives 1000T.
		while (value >= 1000 && index < suffixes.length - 1) {
			value /= 1000;
			index++;
		}
		// Below 10 one decimal is kept, rounded down, so 1.99 gives 1.9; from 10 upward the
		// fraction is cut off, so 35,900 gives 35K.
		String text = value >= 10 ? String.valueOf((long) value)
				: String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
		// Strips a trailing '.0', so 1,000 gives 1K, not 1.0K.
		return text.replace(".0", "") + suffixes[index];
	}
}
