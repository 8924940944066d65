/*
 * Defines the set of SDK operations the game calls, each with an empty or constant default, so a
 * subclass overrides only what its platform supports. PlatformHelper keeps one instance and
 * forwards its static calls to these methods. While no instance is set, it skips those calls.
 * Subclasses and PlatformHelper share the status constants below. Positive values report progress
 * or success, and negative values report errors.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

public class IQdSDKAbstract {

	
	/**
	 * Payment results: positive values are states, negative values name the cause of a failure.
	 */
	protected static final int PAY_STATE_SUCCESS = 1;
	protected static final int PAY_STATE_DOING_PAY = 2;
	protected static final int PAY_STATE_PENDING = 3;
	protected static final int PAY_ERROR = -1;
	protected static final int PAY_ERROR_UNKNOWN = -2;
	protected static final int PAY_ERROR_NOT_INIT = -3;
	protected static final int PAY_ERROR_NOT_LOGIN = -4;
	protected static final int PAY_ERROR_NO_ROLE = -5;	
	protected static final int PAY_ERROR_PLATFORM_ERROR = -6;
	protected static final int PAY_ERROR_ORDER_ERROR = -7;
	protected static final int PAY_ERROR_GAME_ERROR = -8;
	
	
	protected static final int LOGIN_STATE_SUCCESS = 1;
	protected static final int LOGIN_STATE_DOING_LOGIN = 2;
	protected static final int LOGIN_STATE_PENDING = 3;
	protected static final int LOGIN_STATE_ERROR = -1;
	protected static final int LOGIN_STATE_UNKNOWN = -2;
	/**
	 * PlatformHelper.getLoginState returns this value when no SDK instance has been set.
	 */
	protected static final int LOGIN_STATE_NOT_INIT = -3;	
	/**
	 * Zero is also what the default _QdgetLoginState returns, so a subclass that does not override
	 * it reports not logged in.
	 */
	protected static final int LOGIN_STATE_NOT_LOGIN = 0;
	
	protected static final int LOGIN_BUTTON_LEFT = 1;
	protected static final int LOGIN_BUTTON_RIGHT = 2;
	
	public void _Qdinit(Activity context) { }
	public void _QdopenLogin() { };
	public void _QdopenYYBLogin(int type) { };
	public void _QdSendStatistic(int key, String arg) { };
	public void _Qdlogin(String username, String password, String stringParam, Object objParam) { }
	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
			String platformUserId, String platformUserName, String serverName, String moneyName,
			float exchange, String roleName, String extra, String ext1, String ext2, String ext3) { };
	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName, String serverName, String roleName, int roleLevel, String extraInfo) { }; 
	
	public void _QdopenUserPanel() { };
	
	public void _Qdlogout(String username) { };
	
	public void _Qdexit() { };
	
	public int _QdgetLoginState(String username) { return 0; };
	
	public String _QdgetError(String username) { return null; };
	
	public String _QdgetChannelId() { return null; };
	
	public String _QdgetPlatformAppId() { return null; };
	
	public void _QdplayAnimation() { };
	
	public void _QdonResume() { };
	
	public void _QdonPause() { };
	
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) { };
	
	public void _QdshowDialog(String pTitle, String pMessage) { };
	
	/**
	 * The default ignores run; whether and when the runnable executes is left to the overriding
	 * subclass.
	 */
	public void _QddoSdkQuit(Runnable run) { };
	
	public void _QdCallSdkFuncFromLua(int key, String arg, int callback_handle) { };
	
	public void _QdonStart() { };
	
	public void _QdonStop() { };
	
	public void _QdonRestart() { };
	
	public void _QdonNewIntent(Intent intent) { };
	
	public void _QdonDestory() { };
	
	/**
	 * PlatformHelper.isSdkExit returns this value, and returns false itself when no SDK is set.
	 */
	public boolean _QdisSdkQuit() { return false; };
	
	/**
	 * Defaults to true, the same value PlatformHelper.callDefineVisitor returns when no SDK is
	 * set.
	 */
	public boolean _QdDefineVisitor() { return true; };
	
	public void _QdAssociateAccount() { };

	public void _QdLogoutOrBind() { };
	
	public void _QdOfficialAccount() { };
	
	public void _QdUserRating() { };
	public void _QdNewPlayerTask(String data) { };
	public void _QdReceiveGold(String data) { };
	/**
	 * These flags are strings, not booleans; when no SDK is set, PlatformHelper returns its
	 * not-inited message instead, which equals neither "true" nor "false".
	 */
	public String _QdCheckNotification() { return "true"; };
	public void _QdOpenNotification() { };
	public void _QdOpenGuideWebview(String data) { };
	public String _QdIsCheckPushOpen() { return "true"; };
	
	public void _QdOverseaCustomServer() { };
	public String _QdIsCheckPushNew() { return "false"; };
	public void _QdQQVPlus() { };
}
