/*
 * Receives one flag saying whether details finished loading.
 */
package com.telvifen.interfaces;

public interface MLGetDetailsCallback {
	public void detailsLoaded(boolean isLoaded);
}
