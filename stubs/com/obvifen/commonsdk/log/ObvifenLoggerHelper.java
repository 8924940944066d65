package com.obvifen.commonsdk.log;

import android.util.Log;

/**
 * Part of the channel SDK stand-in (see CommonSdk): its logger, writing to Android's log.
 */
public class ObvifenLoggerHelper {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
