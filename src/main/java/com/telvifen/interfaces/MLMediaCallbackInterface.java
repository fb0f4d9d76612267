package com.telvifen.interfaces;

/**
 * Media playback events; only onMediaStart carries a value, an int position.
 */
public interface MLMediaCallbackInterface {
	public abstract void onMediaStart(int position);
	public abstract void onMediaError();
	public abstract void onMediaStop();
}
