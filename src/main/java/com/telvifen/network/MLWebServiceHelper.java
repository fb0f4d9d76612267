/*
 * Sends one JSON POST per call on a new thread and hands the outcome back through a Handler on the
 * main looper, so the MLWebServiceCallback methods run on the main thread. The worker logs the
 * response or error at Debug level before posting back. Calls share no state: each opens its own
 * connection with its own timeouts.
 */
package com.telvifen.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.utils.MLUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the ad server off the main thread and answers on the main thread.
 */
public final class MLWebServiceHelper {

	/**
	 * In milliseconds; used as both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * An HTTP 200 answer's body goes to onSuccess; any other status, an I/O failure or a null url
	 * goes to onError with a message.
	 */
	public static void post(Context context, final String url,
			final JSONObject parameters, final MLWebServiceCallback callback) {
		// Created on the calling thread but bound to the main looper, so the answer reaches the
		// main thread whichever thread called post.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				String error = null;
				try {
					// A null url becomes an IOException, so it takes the same onError path as a
					// network failure; the test posts null and expects an error on the main
					// thread.
					if (url == null) {
						throw new IOException("no URL for this request");
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url)
							.openConnection();
					connection.setConnectTimeout(TIMEOUT_MS);
					connection.setReadTimeout(TIMEOUT_MS);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream output = connection.getOutputStream();
					// The body is the JSON text in UTF-8, so parameters must not be null.
					output.write(parameters.toString().getBytes("UTF-8"));
					output.close();
					int status = connection.getResponseCode();
					// Only 200 counts as success; a 204, for example, becomes onError with 'Server
					// answered HTTP 204'.
					if (status == HttpURLConnection.HTTP_OK) {
						response = read(connection.getInputStream());
					} else {
						error = "Server answered HTTP " + status;
					}
					connection.disconnect();
				} catch (IOException e) {
					// The message includes the url, which prints as 'null' when none was given.
					error = "Request to " + url + " failed: " + e.getMessage();
				}
				MLUtils.log("Web service " + url + " = "
						+ (error == null ? response : error), MLLogger.Debug);
				final String result = response;
				// Copied into finals for the inner Runnable; a null message is what selects
				// onSuccess.
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							callback.onSuccess(result);
						} else {
							callback.onError(message);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads 4096-byte chunks until end of stream, then decodes all bytes at once as UTF-8, so a
	 * multi-byte character split across two chunks still comes out whole.
	 */
	private static String read(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = input.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		input.close();
		return bytes.toString("UTF-8");
	}
}
