package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): it logs each message
 * that would reach the game script, as "Object.Method message".
 */
public class UnityPlayer {

	public static Activity currentActivity = null;

	/**
	 * Only logs under the tag Unity, unlike Unity's, which delivers the message to the named
	 * GameObject's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + " " + message);
	}
}
