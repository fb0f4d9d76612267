package com.telvifen.interfaces;

/**
 * Media playback events; only onMediaStart carries a value, the time left to play in ms.
 */
public interface MLMediaCallbackInterface {
	public abstract void onMediaStart(int duration);
	public abstract void onMediaError();
	public abstract void onMediaStop();
}
