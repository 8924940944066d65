/*
 * Launches the app under Robolectric and reads back what came out of it. start runs MainActivity
 * through its launch, call enters the platform layer as the game script does, and sdkCallback lets
 * a test answer on the SDK's behalf. Everything observed is read from ShadowLog by tag: CommonSdk
 * lines are SDK requests, and Unity lines are script messages.
 */
package com.obvifen.x3dgame;

import android.os.Bundle;

import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: the game started as a player starts it, and what reached the stand-ins.
 */
public class GameRun {

	/**
	 * setup() runs create, start, resume and visible, so the launch work, such as the init request
	 * checked in StartAppTest, has already been logged when this returns.
	 */
	public static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The messages logged under tag, oldest first. */
	public static List<String> log(String tag) {
		// Only the message text is kept and level and throwable are dropped, so tests compare
		// plain strings.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/** What reached the channel SDK stand-in. */
	public static List<String> requests() {
		return log("CommonSdk");
	}

	/** What reached the game script, as "GameMain.function data". */
	public static List<String> script() {
		return log("Unity");
	}

	/** The game script's call of a platform function. */
	public static String call(String name, String json) {
		return PlatformInterfaceManager.Instance().CallPlatformFunc(name, json, "cb");
	}

	/** PlatformSdk's callback, through which the SDK (or a test playing its server) answers. */
	public static ICommonCallback sdkCallback() throws Exception {
		// mSdk is static, so it is read with get(null), while callback is an instance field of
		// that PlatformSdk. If mSdk is still null, the second get throws NullPointerException. A
		// renamed field fails only at run time, with NoSuchFieldException.
		Field sdk = PlatformHelper.class.getDeclaredField("mSdk");
		sdk.setAccessible(true);
		Field callback = PlatformSdk.class.getDeclaredField("callback");
		callback.setAccessible(true);
		return (ICommonCallback) callback.get(sdk.get(null));
	}

	/**
	 * Arguments pair up as key, value: bundle("a","1","b","2") gives a=1 and b=2. An odd count
	 * throws ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
	 */
	public static Bundle bundle(String... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bundle;
	}

	/** The request with that code that reached the SDK last, null if none. */
	public static String request(int code) {
		// The loop goes on past a match, so the latest request wins. The space after the code
		// stops 1 from matching "doCallFunc 10 …". doReturnFunc lines never match.
		String found = null;
		for (String line : requests()) {
			if (line.startsWith("doCallFunc " + code + " ")) {
				found = line;
			}
		}
		return found;
	}
}
