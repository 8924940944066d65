package com.obvifen.commonsdk;

import android.app.Activity;

/**
 * Part of the channel SDK stand-in (see CommonSdk): one SDK object, holding the activity and the
 * callback of the latest call.
 */
public class CommonSdkFactory {

	private static final CommonSdk sdk = new CommonSdk();

	public static CommonSdk getSdk(Activity activity, ICommonCallback callback) {
		sdk.activity = activity;
		sdk.callback = callback;
		return sdk;
	}

	public static CommonSdk getSdkReturn(Activity activity, ICommonCallback callback) {
		return getSdk(activity, callback);
	}
}
