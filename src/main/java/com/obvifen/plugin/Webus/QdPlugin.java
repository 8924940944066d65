/*
 * Connects the Webus customer-service SDK to the host's IPlugin lifecycle through one static
 * QDWebusSdk instance. onCreate builds the SDK, attaches a readiness listener and a message
 * listener, and initialises it with the app id and ditch id from QdPlatInfo. It also resolves a
 * log directory path that the question page later receives. onEnterServer passes role data to the
 * SDK, onCreateRole and onLevelUp update the level, and onWebus dispatches page and switch actions
 * by the "webusAction" value. Every later method uses webusSDK, so onCreate must run before any of
 * them.
 */
package com.obvifen.plugin.Webus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.IPlugin;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.webus.sdk.QDWebusSdk;
import com.webus.sdk.utils.USListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QdPlugin extends IPlugin {
	/**
	 * Uses the fully qualified class name as the log tag.
	 */
	public static String TAG = QdPlugin.class.getName();
	private static Activity mContext = null;
	private static String logPath = "";
	private static BinderLayer mBinder = null;
	private static Bundle bundle = null;

	private static QDWebusSdk webusSDK = null;
	private boolean turnOff = false;

	@Override
	public String getVersion() {
		return "V3.0.0";
	}

	@Override
	public String getName() {
		return "Webus";
	}

	@Override
	public String getDescription() {
		return "Obvifen Web User Service Module " + getVersion();
	}

	@Override
	public int getType() {
		return 32;
	}

	@Override
	public void onCreate(Activity ctx, BinderLayer binder, Map<String, String> params) {

		ObvifenLoggerHelper.info(TAG, "Webus module call on create1");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin onCreate");
		mContext = ctx;
		mBinder = binder;

		// 用于检查客服后台开关是否打开
		USListener switchListener = new USListener() {
			@Override
			public void qdServiceCallFunc() {
				ObvifenLoggerHelper.info(TAG, "Webus is ready");
			}
		};

		// 用于监听客服消息，把消息数回调给上层
		USListener messageListener = new USListener() {
			@Override
			public void qdServiceCallFunc() {
				String msgNum = ""+webusSDK.getMsgNum();
				// A single static Bundle is created once and reused; both keys are overwritten on
				// every callback.
				if(bundle == null){
					bundle = new Bundle();
				}
				bundle.putString("webus_num", msgNum);
				bundle.putString("webus_callback", "customer_state");
				ObvifenLoggerHelper.info(TAG, "客服消息回复");
				ObvifenLoggerHelper.info(TAG, "bundle is " + bundle.toString());
				mBinder.callback.commonCallFunc(1200,
						0, "", bundle);
			}
		};

		// Both listeners are attached before init, so the SDK has them from the start.
		webusSDK = new QDWebusSdk();
		webusSDK.setSwitchListener(switchListener);
		webusSDK.setMessageListener(messageListener);

		// 从全局获取
		String ditchId = QdPlatInfo.getInstance().getDitchId().trim();
		String appId = QdPlatInfo.getCommAppid(mContext);
		ObvifenLoggerHelper.info(TAG, "app id is " + appId);
		ObvifenLoggerHelper.info(TAG, "ditchId is " + ditchId);
		webusSDK.init(mContext, appId, ditchId);

		// getExternalFilesDir returns a directory named "webus.log" under the app's external files
		// area, not a file. If external storage is unavailable it returns null, and logPath stays
		// "".
		String fileName = "webus.log";
		File logPathFile;
		if (fileName != null && !fileName.equals("")) {
			logPathFile = mContext
					.getExternalFilesDir(fileName);
		} else {
			logPathFile = mContext
					.getExternalFilesDir("x3dgame.log");
		}
		if (logPathFile != null) {
			logPath = logPathFile.toString();
		}

	}

	@Override
	public void onEnterServer(Map<String, Object> enterParams) {
		ObvifenLoggerHelper.info(TAG, "Webus module call on enterServer");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin onEnterServer");
		ObvifenLoggerHelper.info(TAG, "项目组的参数 " + enterParams.toString());
		// String.valueOf turns a missing key into the text "null". For example, a map without
		// "vip" sends vip="null" to the SDK.
		String serverid = String.valueOf(enterParams.get("sid"));
		String roleid = String.valueOf(enterParams.get("rid"));
		String uid = String.valueOf(enterParams.get("platformUserId"));
		String level = String.valueOf(enterParams.get("roleLevel"));
		String username = String.valueOf(enterParams.get("roleName"));
		String charge = String.valueOf(enterParams.get("charge"));
		String vip = String.valueOf(enterParams.get("vip"));
		Map<String,String> info = new HashMap<String,String>();
		info.put("serverid", serverid);
		info.put("uid", uid);
		info.put("username", username);
		info.put("roleid", roleid);
		info.put("level", level);
		info.put("charge", charge);
		info.put("vip", vip);
		ObvifenLoggerHelper.info(TAG, "调用setParams的参数 " + info.toString());
		// Parameters are set before enterServer so the SDK has the role data when entering.
		webusSDK.setParams(info);
		ObvifenLoggerHelper.info(TAG, "客服参数 " + webusSDK.getParams().toString());
		webusSDK.enterServer(mContext);
		ObvifenLoggerHelper.info(TAG, "end enterserver");
	}

	/**
	 * 角色创建
	 */
	@Override
	public void onCreateRole(Map<String, Object> createParams) {
		ObvifenLoggerHelper.info(TAG, "Webus module call on createRole");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin onCreateRole");
		String roleLevel = String.valueOf(createParams.get("roleLevel"));
		ObvifenLoggerHelper.info(TAG, "role Level is " + roleLevel);
		// Only the "level" key is passed to the SDK here.
		webusSDK.setSingleParam("level", roleLevel);
	}

	/**
	 * 角色升级
	 */
	@Override
	public void onLevelUp(Map<String, Object> upParams) {
		ObvifenLoggerHelper.info(TAG, "Webus module call on levelUp");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin onLevelUp");
		String roleLevel = String.valueOf(upParams.get("roleLevel"));
		ObvifenLoggerHelper.info(TAG, "roleLevel is " + roleLevel);
		webusSDK.setSingleParam("level", roleLevel);
	}

	/**
	 * 根据 webusAction 分发客服操作
	 */
	@Override
	public void onWebus(Map<String, Object> webusParams) {
		ObvifenLoggerHelper.info(TAG, "Webus onWebus");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin Webus onWebus:" + webusParams.toString());
		ObvifenLoggerHelper.info(TAG, webusParams.toString());
		// A missing action becomes "null" and, like any unknown or differently cased action,
		// matches no branch and is ignored.
		String action = String.valueOf(webusParams.get("webusAction"));
		if (action.equals("showQuesPage")) {
			showQuesPage(webusParams);
		} else if (action.equals("showSVIPPage")) {
			showSVIPPage(webusParams);
		} else if (action.equals("webusSwitch")) {
			webusSwitch(webusParams);
		} else if (action.equals("showChatView")) {
			showChatView(webusParams);
		} else if (action.equals("showChatPage")) {
			showChatPage(webusParams);
		}
	}

	private void showChatPage(Map<String, Object> webusParams) {
		webusSDK.startChatPage(mContext);
	}

	/**
	 * Refreshes charge, vip, name and level (read from "userlevel") before opening the page, so
	 * the page gets current values; logPath may be "".
	 */
	private void showQuesPage(Map<String, Object> webusParams) {
		ObvifenLoggerHelper.info(TAG, "showQuesPage");
		String charge = String.valueOf(webusParams.get("charge"));
		String vip = String.valueOf(webusParams.get("vip"));
		String roleName = String.valueOf(webusParams.get("username"));
		String userlevel = String.valueOf(webusParams.get("userlevel"));
		webusSDK.setSingleParam("charge", charge);
		webusSDK.setSingleParam("vip", vip);
		webusSDK.setSingleParam("username", roleName);
		webusSDK.setSingleParam("level", userlevel);
		webusSDK.startQuesPage(mContext, logPath);
	}

	private void showSVIPPage(Map<String, Object> webusParams) {
		ObvifenLoggerHelper.info(TAG, "showSVIPPage");
		String charge = String.valueOf(webusParams.get("charge"));
		String vip = String.valueOf(webusParams.get("vip"));
		String roleName = String.valueOf(webusParams.get("username"));
		webusSDK.setSingleParam("charge", charge);
		webusSDK.setSingleParam("vip", vip);
		webusSDK.setSingleParam("username", roleName);
		webusSDK.startSVIPPage(mContext);
	}

	private void webusSwitch(Map<String, Object> webusParams) {
		ObvifenLoggerHelper.info(TAG, "webusSwitch");
		// Only the exact string "1" turns the service on; a missing key gives "null", which turns
		// it off.
		String openFlag = String.valueOf(webusParams.get("openFlag"));
		if (openFlag != null) {
			if (openFlag.equals("1")) {
				webusSDK.setOn(true);
			} else {
				webusSDK.setOn(false);
			}
		}
	}

	private void showChatView(Map<String, Object> webusParams) {
		ObvifenLoggerHelper.info(TAG, "showChatView");
		String showViewFlag = String.valueOf(webusParams.get("viewFlag"));
		// Only a value that trims to "0" (for example " 0 ") passes false; anything else passes
		// true.
		if (showViewFlag != null && showViewFlag.trim().equals("0")) {
			webusSDK.startChatView(mContext, false);
		} else { // 给缺省值，避免上层没有添加该字段时出现错误
			webusSDK.startChatView(mContext, true);
		}
	}

	@Override
	public void onDestroy() {
		ObvifenLoggerHelper.info(TAG, "Webus module call on destory");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin onDestroy");
		// Forwards teardown to the SDK.
		webusSDK.onDestory();
	}

	/**
	 * 用户登出
	 */
	@Override
	public void logout() {
		ObvifenLoggerHelper.info(TAG, "Webus module call on logout");
		Log.i(TAG, "com.obvifen.plugin.Webus.QdPlugin logout");
		// Forwards the user's logout to the SDK.
		webusSDK.logout();
	}
}
