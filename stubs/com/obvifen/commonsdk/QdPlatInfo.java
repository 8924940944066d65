package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Part of the channel SDK stand-in (see CommonSdk): the channel id and app id, read from the
 * app's manifest meta-data (CommonSDK_DitchId, CommonSDK_AppID less its eight-character prefix).
 */
public class QdPlatInfo {

	private static final QdPlatInfo instance = new QdPlatInfo();
	// the app's context, set when the SDK is inited
	static Context context = null;

	public static QdPlatInfo getInstance() {
		return instance;
	}

	public String getDitchId() {
		return metaData(context, "CommonSDK_DitchId");
	}

	public static String getCommAppid(Context context) {
		return metaData(context, "CommonSDK_AppID").substring(8);
	}

	private static String metaData(Context context, String key) {
		try {
			return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
