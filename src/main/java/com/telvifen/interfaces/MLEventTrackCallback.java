/*
 * Receives success flags for impression, click and video-view tracking of an event.
 */
package com.telvifen.interfaces;

public interface MLEventTrackCallback {
	public void onEventImpressionTrack(boolean isSuccess);
	public void onEventClickTrack(boolean isSuccess);
	public void onEventVideoViewTrack(boolean isSuccess);
}
