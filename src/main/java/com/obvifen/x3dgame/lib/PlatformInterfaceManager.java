/*
 * Holds one lazily made instance with a map from name to PlatformInterface. Functions are
 * registered into it, the script's calls are looked up by name and run, and CallScriptFunc carries
 * answers back as Unity messages.
 */
package com.obvifen.x3dgame.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * The registry of the platform functions that the game script calls by name, and the way back to
 * the script.
 */
public class PlatformInterfaceManager {

	private static final String TAG = PlatformInterfaceManager.class.getName();
	private static PlatformInterfaceManager instance = null;

	private HashMap<String, PlatformInterface> funcs = new HashMap<String, PlatformInterface>();

	/**
	 * synchronized so that two first calls at the same moment can't create two instances with
	 * separate maps.
	 */
	public static synchronized PlatformInterfaceManager Instance() {
		if (instance == null) {
			instance = new PlatformInterfaceManager();
		}
		return instance;
	}

	/**
	 * A name registered twice keeps only the later function.
	 */
	public void RegistPlatformFunc(String name, PlatformInterface func) {
		funcs.put(name, func);
	}

	/**
	 * The script's call of a registered function; an unregistered name answers null.
	 */
	public String CallPlatformFunc(String name, String jsonOfParams, String luaCBFuncName) {
		PlatformInterface func = funcs.get(name);
		if (func == null) {
			Log.e(TAG, "no platform function registered as " + name);
			return null;
		}
		// The function's answer goes back to the caller unchanged.
		return func.PlatformFunc(jsonOfParams, luaCBFuncName);
	}

	/**
	 * Calls the script function of that name on the "GameMain" object with data.
	 */
	public void CallScriptFunc(String name, String data) {
		UnityPlayer.UnitySendMessage("GameMain", name, data);
	}
}
