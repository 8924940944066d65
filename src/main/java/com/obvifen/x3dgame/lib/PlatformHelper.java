/*
 * Acts as a static bridge between the game and the platform SDK. init stores the IQdSDKAbstract
 * instance, and every later call forwards to it only while it is non-null. Without it, void calls
 * do nothing, and queries return a fallback such as LOGIN_STATE_NOT_INIT or a not-inited message.
 * Results flow the other way too: loginResult packs key/value pairs into JSON for the Unity object
 * GameMain, logoutCallback and showExitDialog go through PlatformInterfaceManager, and
 * callScriptFunc passes a handle and result to native code. init has to run before any call that
 * should reach the SDK.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {

	/**
	 * Read by every static method and null until init; the null check in each forwarder is what
	 * makes calls before init harmless.
	 */
	private static IQdSDKAbstract mSdk = null;
	
	private static Context mContext = null;
	
	private static HashMap<String, Integer> CallbackList = new HashMap<String, Integer>();
	
	private static final String TAG = PlatformHelper.class.getName();

	/**
	 * Calling again replaces the SDK; passing null sends every forwarder back to its no-op or
	 * fallback behaviour.
	 */
	public static void init(IQdSDKAbstract sdk, Context context) {
		Log.d(TAG, "init");
		mSdk = sdk;
		mContext = context;
	}
	
	public static void openLogin() {
		Log.d(TAG, "openLogin");
		if (mSdk != null) {
			mSdk._QdopenLogin();
		}
	}
	
	public static void openYYBLogin(int index) {
		Log.d(TAG, "openYYBLogin");
		if (mSdk != null) {
			mSdk._QdopenYYBLogin(index);
		}
	}

	public static void openOverseaCustomServer() {
		Log.d(TAG, "openOverseaCustomServer");
		if (mSdk != null) {
			mSdk._QdOverseaCustomServer();
		}
	}

	public static boolean isSdkExit() {
		Log.d(TAG, "isSdkExit");
		if (mSdk != null) {
			Log.d(TAG, "doSdkQuit");
			return mSdk._QdisSdkQuit();
		} else {
			return false;
		}

	}
	
	/**
	 * Without an SDK, run is not invoked here.
	 */
	public static void doSdkQuit(Runnable run) {
		Log.d(TAG, "doSdkQuit");
		if (mSdk != null) {
			Log.d(TAG, "doSdkQuit");
			mSdk._QddoSdkQuit(run);
		}
	}
	
	public static void onResume() {
		if (mSdk != null) {
			mSdk._QdonResume();
		}
	}
	
	public static void onPause() {
		if (mSdk != null) {
			mSdk._QdonPause();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSdk != null) {
			mSdk._QdonActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void showDialog(String pTitle, String pMessage) {
		if (mSdk != null) {
			mSdk._QdshowDialog(pTitle, pMessage);
		}
	}
	
	public static void openPay(int chargeId, int amount, int price, int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName, String moneyName,
			float exchange, String roleName, String extra, String ext1, String ext2, String ext3) {
		if (mSdk != null) {
			mSdk._QdopenPay(chargeId, amount, price, pid, sid, rid, platformUserId, 
					platformUserName, serverName, moneyName,
					exchange, roleName, extra, ext1, ext2, ext3);
		}
	}
	
	public static void openUserPanel() {
		if (mSdk != null) {
			mSdk._QdopenUserPanel();
		}
	}
	
	public static void sendSDKStatistic(int key, String data) {
		if (mSdk != null) {
			mSdk._QdSendStatistic(key, data);
		}
	}
	
	public static void setUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
			 String serverName, String roleName, int roleLevel, String extraInfo) {
		if (mSdk != null) {
			mSdk._QdsetUserInfo(pid, sid, rid, platformUserId, platformUserName, serverName, roleName, roleLevel, extraInfo);
		}
	}
	
	public static void login(
			String username, String password, String authlink, Object helper) {
		Log.d(TAG, "login");
		if (mSdk != null) {
			mSdk._Qdlogin(username, password, authlink, helper);
		}
	}
	
	public static void logout(String username) {
		Log.d(TAG, "logout");
		if (mSdk != null) {
			mSdk._Qdlogout(username);
		}
	}
	
	public static void onStart() {
		Log.d(TAG, "onStart");
		if (mSdk != null) {
			mSdk._QdonStart();
		}
	}
	
	public static void onStop() {
		Log.d(TAG, "onStop");
		if (mSdk != null) {
			mSdk._QdonStop();
		}
	}
	
	public static void onRestart() {
		Log.d(TAG, "onRestart");
		if (mSdk != null) {
			mSdk._QdonRestart();
		}
	}
	
	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		if (mSdk != null) {
			mSdk._QdonNewIntent(intent);
		}
	}
	
	public static void onDestory() {
		Log.d(TAG, "onDestory");
		if (mSdk != null) {
			mSdk._QdonDestory();
		}
	}
	
	public static void exit() {
		Log.d(TAG, "exit");
		if (mSdk != null) {
			mSdk._Qdexit();
		}
	}
	
	public static int getLoginState(String username) {
		Log.d(TAG, "getLoginState");
		// The fallback -3 lets callers tell "no SDK" apart from 0, the base-class default meaning
		// not logged in.
		int state = IQdSDKAbstract.LOGIN_STATE_NOT_INIT;
		if (mSdk != null) {
			state = mSdk._QdgetLoginState(username);
		}
		return state;
	}
	
	public static String getError(String username) {
		Log.d(TAG, "getError");
		// This sentinel text is returned in place of an SDK message; the string getters below use
		// the same text as their fallback.
		String error = "[FATAL ERROR] Platform SDK is not inited yet.";
		if (mSdk != null) {
			error = mSdk._QdgetError(username);
		}
		return error;
	}
	
	public static String getChannelId() {
		Log.d(TAG, "getChannelId");
		String channel = "[FATAL ERROR] Platform SDK is not inited yet.";
		if (mSdk != null) {
			channel = mSdk._QdgetChannelId();
		}
		return channel;
	}
	
	public static String getPlatformAppId() {
		Log.d(TAG, "getPlatformAppId");
		String appId = "[FATAL ERROR] Platform SDK is not inited yet.";
		if (mSdk != null) {
			appId = mSdk._QdgetPlatformAppId();
		}
		return appId;
	}
	
	public static void playAnimation() {
		Log.d(TAG, "playAnimation");
		if (mSdk != null) {
			mSdk._QdplayAnimation();
		}
	}
	
	/**
	 * userInfo becomes the JSON payload built in nativeLoginCallback.
	 */
	public static void loginResult(int resultCode, String deviceId, String userName, String password, String[] userInfo) {
		Log.d(TAG, "native loginResult");
		nativeLoginCallback(resultCode, deviceId, userName, password, userInfo);
	}
	
	public static void logoutCallback() {
		Log.d(TAG, "native logoutCallback");
		nativeLogoutCallback();
	}

	private static void nativeLogoutCallback() {
		Log.e("x3dgame", "nativeLogoutCallback call");
		// Notifies the script side under the name logout with no argument.
		PlatformInterfaceManager.Instance().CallScriptFunc("logout", null);
	}

	// paramList holds alternating keys and values
	private static void nativeLoginCallback(int resultCode, String userName, String userId, String token, String[] paramList) {

		JSONObject tParam = new JSONObject();
		try {
			// Takes entries two at a time: {"uid","42","token","abc"} becomes
			// {"uid":"42","token":"abc"}. paramList must be non-null and of even length, since an
			// odd length throws ArrayIndexOutOfBoundsException, which the JSONException handler
			// does not catch; a repeated key keeps its last value.
			for (int i = 0; i < paramList.length; i += 2) {
				tParam.put(paramList[i], paramList[i+1]);
			}
			// UnitySendMessage delivers the JSON text to method LoginResult on the scene object
			// GameMain.
			UnityPlayer.UnitySendMessage("GameMain", "LoginResult", tParam.toString());
		} catch (JSONException e) {
			// If building the JSON fails, nothing is sent to the game.
			e.printStackTrace();
		}
	}
	
	public static void callSdkFunc(int type, String json_string, int callback_handle) {
		if (mSdk != null) {
			// callback_handle is forwarded unchanged; callScriptFunc is the path by which such a
			// handle and its result reach native code.
			mSdk._QdCallSdkFuncFromLua(type, json_string, callback_handle);
		}
	}
	
	public static void callScriptFunc(int callback_handle, String result) {
		// Calls the JNI method; its native library must be loaded first, or the call throws
		// UnsatisfiedLinkError.
		nativeCallScriptFunc(callback_handle, result);
	}

	public static void showExitDialog(String result) {
		PlatformInterfaceManager.Instance().CallScriptFunc("showExitDialog", result);
	}
	public static void callQQVPlus(){
		if(mSdk != null){
			Log.e("PlatformHelperqqv", "PlatformHelperqqv");
			mSdk._QdQQVPlus();
		}
	}
	/**
	 * Makes the same SDK call as openUserPanel.
	 */
	public static void callOpenUserPanel(){
		if(mSdk != null){
			mSdk._QdopenUserPanel();
		}
	}
	/**
	 * Without an SDK this returns true, matching the base-class default.
	 */
	public static boolean callDefineVisitor(){
		if(mSdk != null){
			return mSdk._QdDefineVisitor();
		}else{
			return true;
		}
	}
	public static void callAssociateAccount(){
		if(mSdk != null){
			mSdk._QdAssociateAccount();
		}
	}
	public static void callLogoutOrBind(){
		if(mSdk != null){
			mSdk._QdLogoutOrBind();
		}
	}
	public static void callOfficialAccount(){
		if(mSdk != null){
			mSdk._QdOfficialAccount();
		}
	}
	public static void callUserRating(){
		if(mSdk != null){
			mSdk._QdUserRating();
		}
	}
	public static void callNewPlayerTask(String jsonStr){
		if(mSdk != null){
			mSdk._QdNewPlayerTask(jsonStr);
		}
	}
	public static void callReceiveGold(String jsonStr){
		if(mSdk != null){
			mSdk._QdReceiveGold(jsonStr);
		}
	}
	public static String callCheckNotification(){
		// Without an SDK the not-inited text is returned rather than the base default "true".
		String push = "[FATAL ERROR] Platform SDK is not inited yet.";
		if(mSdk != null){
			push = mSdk._QdCheckNotification();
		}
		return push;
	}
	public static void callOpenNotification(){
		if(mSdk != null){
			mSdk._QdOpenNotification();
		}
	}
	
	public static void callOpenGuideWebview(String json_string){
		if(mSdk != null){
			mSdk._QdOpenGuideWebview(json_string);
		}
	}
	public static String callIsCheckPushOpen(){
		String push = "[FATAL ERROR] Platform SDK is not inited yet.";
		if(mSdk != null){
			push = mSdk._QdIsCheckPushOpen();
		}
		return push;
	}
	public static String callIsCheckPushNew(){
		String push = "[FATAL ERROR] Platform SDK is not inited yet.";
		if(mSdk != null){
			push = mSdk._QdIsCheckPushNew();
		}
		return push;
	}
	/**
	 * Implemented in native code and reached only through callScriptFunc.
	 */
	native private static void nativeCallScriptFunc(int handle, String result);
}
