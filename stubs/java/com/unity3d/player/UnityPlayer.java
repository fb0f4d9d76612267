package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): it holds the
 * current activity and keeps, and logs, each message sent to a game object.
 */
public final class UnityPlayer {

	public static Activity currentActivity;

	/**
	 * Each message as "gameObject.method(message)", oldest first.
	 */
	public static final List<String> messages = new ArrayList<String>();

	/**
	 * Real Unity invokes this method on the named game object; here nothing is invoked.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		synchronized (messages) {
			messages.add(line);
		}
		Log.i("UnityPlayer", line);
	}
}
