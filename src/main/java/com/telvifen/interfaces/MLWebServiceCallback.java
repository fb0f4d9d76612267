/*
 * Receives a web service's response text on success or its error text on failure.
 */
package com.telvifen.interfaces;

public interface MLWebServiceCallback {
	public abstract void onSuccess(String response);
	public abstract void onError(String error);
}
