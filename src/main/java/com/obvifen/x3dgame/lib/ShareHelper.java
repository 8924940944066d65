/*
 * Each public method fixes a target app's package and, for two of them, the exact share screen,
 * then hands on to share. share reads imagePath from the JSON, builds an ACTION_SEND intent with
 * the image as a file Uri, and starts it from the current Unity activity. A bad parameter and a
 * missing app are both only logged, so the script gets no answer either way.
 */
package com.obvifen.x3dgame.lib;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an image file, named by the script's JSON under "imagePath", to a social app's own share
 * screen.
 */
public class ShareHelper {

	private static final String TAG = ShareHelper.class.getName();

	public static void WeChatImageShare(String jsonOfParams) {
		share(jsonOfParams, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	}

	public static void WechatMomentsImageShare(String jsonOfParams) {
		share(jsonOfParams, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
	}

	public static void QQImageShare(String jsonOfParams) {
		share(jsonOfParams, "com.tencent.mobileqq", null);
	}

	public static void QZoneImageShare(String jsonOfParams) {
		share(jsonOfParams, "com.qzone", null);
	}

	public static void SinWeiboImageShare(String jsonOfParams) {
		share(jsonOfParams, "com.sina.weibo", null);
	}

	/**
	 * activity null: the app's own choice of share screen.
	 */
	private static void share(String jsonOfParams, String packageName, String activity) {
		String imagePath;
		try {
			// getString throws JSONException both for text that isn't JSON and for a missing key,
			// so one catch covers both cases.
			imagePath = new JSONObject(jsonOfParams).getString("imagePath");
		} catch (JSONException e) {
			Log.e(TAG, "share to " + packageName + ": no imagePath in " + jsonOfParams);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		if (activity != null) {
			// A fixed component opens exactly that screen; setPackage only narrows the match to
			// the app and lets the app choose.
			intent.setComponent(new ComponentName(packageName, activity));
		} else {
			intent.setPackage(packageName);
		}
		try {
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// This exception also comes when the app is installed but the named screen is not
			// there.
			Log.e(TAG, packageName + " is not installed");
		}
	}
}
