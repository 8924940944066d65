/*
 * Connects the game's platform interface to a common SDK from CommonSdkFactory. Each game call
 * becomes a numbered doCallFunc request, and each SDK answer that reaches the callback becomes a
 * script call through PlatformInterfaceManager or PlatformHelper. Some requests are posted to the
 * activity's UI thread, while lifecycle forwards are sent from the calling thread. The game-facing
 * methods and the callback share login state, an enter-server gate and a map of role info.
 * _QdsetUserInfo fills the map and reports entry once, _QdSendStatistic adds level, creation time
 * and combat value, and doStatistic sends a snapshot; a logout reopens the entry gate.
 */
package com.obvifen.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.QdPluginsManager;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {
	
	private static final String TAG = PlatformSdk.class.getName();
	private Activity mContext = null;
	/**
	 * 1 after a login answer of type 110 or 115, 0 after a logout call or answer 120;
	 * _QdgetLoginState returns it.
	 */
	private int mLoginState = 0;
	/**
	 * Null until first filled and set back to null by answer 120; every creation is a
	 * ConcurrentHashMap, so putting a null value into it throws NullPointerException.
	 */
	private Map<String, Object> userInfoMap = null;
	private boolean mEnterServerSendStatic = false;
	private boolean mCreateRoleSendStatic = false;
	private boolean mLevelChangeSendStatic = false;
	private boolean hasCTimeDirty = false;
	private String userCTime = "";
	public static boolean isSdkExit = false;
	private String CommonSDK_AppID = null;
	private String CommonSDK_AppKey = null;
	private static boolean isChangeAccount = false;
	/**
	 * True until _QdsetUserInfo sends enterServer; _Qdlogout and answer 120 set it back to true so
	 * the next user info reports entry again.
	 */
	private boolean canenterserver = true;
	/**
	 * Set by _QdsetUserInfo; doStatistic holds back createRole until it is true.
	 */
	private boolean haveMessage = false;
	/**
	 * Marks a createRole statistic held back because no user info had been set yet; _QdsetUserInfo
	 * sends it and clears the flag.
	 */
	private boolean invokeCreateRoleFail = false;
	private static String logPath = null;

	/**
	 * _Qdinit only posts its work to the UI thread, so SDK setup finishes after the constructor
	 * returns. The callback field is already set, because field initializers run before the
	 * constructor body.
	 */
	public PlatformSdk(Activity context) {
		_Qdinit(context);
		Log.e("x3dgame", "onCreate==============12");
	}

	/**
	 * Receives every SDK answer and dispatches on type; status matters only for login. Only some
	 * cases check params for null.
	 */
	ICommonCallback callback = new ICommonCallback() {
		@Override
		public void commonCallFunc(int type, int status, String des, Bundle params) {

			print("common Call Func");

			switch (type) {
			case 100:
				print("sdk do init success");
				break;
			case 101:
				print("sdk do init fail");
				break;
			// Both types count as a successful login. Each Bundle value is cast to String, so a
			// non-string value throws ClassCastException, and null params throws
			// NullPointerException.
			case 110:
			case 115:
				mLoginState = 1;
				ArrayList<String> listkey = new ArrayList<String>();

				ArrayList<String> infoList = new ArrayList<String>();
				String sign = "";
				Set<String> keyset = params.keySet();
				for (String key : keyset) {
					listkey.add(key);
				}
				// Sorting the keys fixes the order of both the concatenated values and the pairs.
				// Example: {uid:"7", token:"ab"} sorts to token, uid, so sign is "ab7" and
				// infoList is [token, ab, uid, 7].
				Collections.sort(listkey);
				for (int k = 0; k < listkey.size(); k++) {
					String key = listkey.get(k);
					String keyvalue = (String) params.get(key);
					print(key + " : " + keyvalue);
					sign = sign + keyvalue;
					infoList.add(key);
					infoList.add(keyvalue);
				}
				
				print(sign);
				// status 10: login checked, append the MD5 of the sorted values
				if (status == 10) {
					infoList.add("sign");
					infoList.add(Md5(sign));
				}
				// infoList always grows by key/value pairs, so its length is even and the step-2
				// loop never reads past the end.
				String[] paramInfos = new String[infoList.size()];
				paramInfos = infoList.toArray(paramInfos);
				for (int i = 0; i < paramInfos.length; i += 2) {
					print(paramInfos[i] + " :  " + paramInfos[i + 1]);
				}

				// The fixed state 1 goes with the flat, alternating key/value array.
				PlatformHelper.loginResult(mLoginState, "", "", "", paramInfos);
				break;
			case 113:
				print("sdk do login cancel");
				break;
			case 111:
				print("sdk do login fail");
				break;
			// Clears all per-login state. The reopened gate makes the next _QdsetUserInfo send
			// enterServer, and haveMessage false makes createRole wait for new user info.
			case 120:
				print("sdk do logout success");
				mLoginState = 0;
				userInfoMap = null;
				canenterserver = true;
				haveMessage = false;
				Logout();
				break;
			case 121:
				print("sdk do logout fail");
				break;
			// Sends request 11 through _Qdexit, then finishes the activity and ends the process.
			case 142:
				print("sdk do game exit");
				_Qdexit();
				exit();
				break;
			case 143:
				print("sdk do game exit cancel");
				break;
			case 144:
				print("sdk do game exit confirm");
				// The dialog is built on the UI thread, as Android views require. When exit_flag
				// is set, the script's exit_game handles leaving and no dialog is shown.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (PlatformInterfaceDelegation.exit_flag) {
							PlatformInterfaceManager.Instance().CallScriptFunc("exit_game", "");
						}else {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage("是否确认退出游戏");
							builder.setTitle("提示");
							// Confirm tells the Unity GameMain object to quit, sends request 11,
							// then ends the process; cancel only dismisses the dialog.
							builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									Log.e("x3dgame", "GameMain -- > " + "QuitGame");
									UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
									_Qdexit();
								    System.exit(0);
								}
							});
							
						 	builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						 		public void onClick(DialogInterface dialog,int which) {
						 			dialog.dismiss();
						  		}
						  	});
								
						  	builder.create().show();
						}

							
					}
				});  
				break;
			// Forwards the canselect string to selectS_call; it is null when the key is absent.
			case 2001:
				if (params != null) {
					Log.e("SELECTS", "game call Do_Can_Select_Server:" + params.toString());
					String canselect = params.getString("canselect");

					PlatformInterfaceManager.Instance().CallScriptFunc("selectS_call", canselect);
				} else {
					Log.e("SELECTS", "game call Do_Can_Select_Server is null");
				}
				break;
			// Acts only when pay_msg is present. Type "1" goes to Eject_PayMsg and "2" goes to
			// PayLimit_ToReal; any other or missing type drops the message.
			case 4000:
				if (params != null) {
					if (params.containsKey("pay_msg")) {
						String paytype = params.getString("type");
						String msg = params.getString("pay_msg");
						if (paytype != null && paytype.equals("1")) {
							PlatformInterfaceManager.Instance().CallScriptFunc("Eject_PayMsg", msg);
						} else if (paytype != null && paytype.equals("2")) {
							PlatformInterfaceManager.Instance().CallScriptFunc("PayLimit_ToReal", msg);
						}
					}
				}
				break;
			// user_type and gift_qualification are forwarded independently, each only when
			// present.
			case 5001:
				if (params != null) {
					Log.e("SELECTS", "game call Do_Retuen_Anti_Sign:" + params.toString());
					if (params.containsKey("user_type")) {
						String usertype = params.getString("user_type");
						PlatformInterfaceManager.Instance().CallScriptFunc("Anti", usertype);
					}
					if (params.containsKey("gift_qualification")) {
						String gift_qualification = params.getString("gift_qualification");
						PlatformInterfaceManager.Instance().CallScriptFunc("Anti_gift", gift_qualification);
					}
				}
				break;
			// params is not checked here. A missing key becomes the string "null" through
			// String.valueOf, and the script function called is whatever name webus_callback
			// holds.
			case 1200:
				print("Do_Send_Webus_Data");
				String msgNum = String.valueOf(params.get("webus_num"));
				String callbackName = String.valueOf(params.get("webus_callback"));
				Log.d(TAG, "CallScriptFunc " + callbackName + " data " + msgNum);
				PlatformInterfaceManager.Instance().CallScriptFunc(callbackName, msgNum);
				break;
			// Joins four values into one line; absent values print as null. Example: ip "x", tag
			// "a", step "2", log "ok" gives "(ip:x)(tag:a)(step:2)(log:ok)". Null params sends an
			// empty string, and an exception such as a failed cast is only printed.
			case 6000:
				try {
					String SdkLog = "";
					if (params != null) {
						String phoneIp = (String) params.get("ip");
						String tag = (String) params.get("tag");
						String step = (String) params.get("step");
						String log = (String) params.get("log");
						SdkLog = SdkLog + "(ip:" + phoneIp + ")(tag:" + tag + ")(step:" + step + ")" + "(log:" + log + ")";
					}
					PlatformInterfaceManager.Instance().CallScriptFunc("LogBySDK", SdkLog);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Called after answer 120 has cleared the local state.
	 */
	private void Logout() {
		PlatformHelper.logoutCallback();
	}

	/**
	 * Finishes the activity, then ends the whole process with status 0.
	 */
	private void exit() {
		mContext.finish();
		System.exit(0);
	}

	@Override
	public boolean _QdisSdkQuit() {
		// Always true, whatever the SDK state.
		return true;
	}

	/**
	 * 启动qqv+
	 */
	@Override
	public void _QdQQVPlus() {
		Log.d(TAG, "_QdQQVPlus");
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(170, null, null, null);
	}

	/**
	 * Stores the activity, which every later call uses. On the UI thread it reads two meta-data
	 * values, drops their first eight characters and sends request 1 with them as appid and
	 * appkey, then request 4004.
	 */
	@Override
	public void _Qdinit(Activity context) {

		mContext = context;
		Log.i(TAG, "qd init call.");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					ApplicationInfo appInfo = mContext.getPackageManager()
							.getApplicationInfo(mContext.getPackageName(),
									PackageManager.GET_META_DATA);

					CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID");
					// Each value must be present and at least eight characters long; only
					// NameNotFoundException is caught. After that exception both fields stay null,
					// and request 1 is still sent.
					CommonSDK_AppID = CommonSDK_AppID.substring(8);
					CommonSDK_AppKey = appInfo.metaData.getString("CommonSDK_AppKey");
					CommonSDK_AppKey = CommonSDK_AppKey.substring(8);

					Log.e("x3dgame","CommonSDK_AppID : " + CommonSDK_AppID);
				}
				catch(PackageManager.NameNotFoundException e)
				{
					Log.e(TAG, "Can't Read the appid and token from mainfest");
					e.printStackTrace();
				}

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("appid", CommonSDK_AppID);
				params.put("appkey", CommonSDK_AppKey);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1, null, params,
						null);
				
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4004, null, null, null);
			
			}
		});
	}

	@Override
	public void _Qdexit() {
		
		print("game call sdk exit");
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(11, null, null, null);
	}

	/**
	 * Hashes plainText's bytes in the platform default charset. Each of the 16 digest bytes
	 * becomes two lowercase hex digits: 0xFF & b turns the signed byte -1 into 255, giving "ff",
	 * and a one-digit result such as 0x0a gives "a", padded to "0a". The result has 32 characters,
	 * or is empty if MD5 is unavailable.
	 */
	private static String Md5(String plainText) {
		StringBuffer md5StrBuff = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(plainText.getBytes());

			byte tmp[] = digest.digest();

			for (int i = 0; i < tmp.length; i++) {
				if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & tmp[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & tmp[i]));
				}
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5StrBuff.toString();
	}

	/**
	 * Each lifecycle forward calls the superclass first, then sends its own request from the
	 * calling thread: start 1005, stop 1006, restart 1007.
	 */
	@Override
	public void _QdonStart() {
		print("game call sdk onStart");
		super._QdonStart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1005, null, null, null);
	}

	@Override
	public void _QdonStop() {
		print("game call sdk onStop");
		super._QdonStop();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1006, null, null, null);
	}

	@Override
	public void _QdonRestart() {
		print("game call sdk onRestart");
		super._QdonRestart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1007, null, null, null);

	}

	@Override
	public void _QdonNewIntent(Intent intent) {
		print("game call sdk onNewIntent");
		super._QdonNewIntent(intent);
		// The intent travels under the key "intent" with request 1008.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("intent", intent);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1008, null, params, null);
	}

	/**
	 * Same pattern as the other lifecycle forwards: resume sends 1000, and pause below sends 1001.
	 */
	@Override
	public void _QdonResume() {
		print("game call sdk onResume");
		super._QdonResume();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1000, null, null,
				null);
		Log.i(TAG, "_QdonResume end");
	}

	@Override
	public void _QdonPause() {
		print("game call sdk onPause");
		super._QdonPause();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1001, null, null, null);
	}

	/**
	 * The caller's Runnable is handed to request 17 as the last argument, so when it runs is up to
	 * the SDK.
	 */
	@Override
	public void _QddoSdkQuit(final Runnable run) {
		print("game call sdk quit");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(17, null, null, run);
			}
		});
	}

	/**
	 * Unlike the other lifecycle forwards, request 1002 is posted to the UI thread and the
	 * superclass is not called.
	 */
	@Override
	public void _QdonDestory() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1002, null,
						null, null);
			}
		});
	}

	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		super._QdonActivityResult(requestCode, resultCode, data);
		print("game call sdk on activity result");
		// The two codes are autoboxed to Integer in the map sent as request 1003.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("requestCode", requestCode);
		params.put("resultCode", resultCode);
		params.put("data", data);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1003, null, params,
				null);
	}

	/**
	 * On the UI thread it first tells the script whether the webus plugin is present, "1" or "0",
	 * then sends request 18. The result arrives later as answer 110 or 115.
	 */
	@Override
	public void _QdopenLogin() {
		print("game call sdk openlogin");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (QdPluginsManager.getInstance().hasWebusPlugin()) {
					PlatformInterfaceManager.Instance().CallScriptFunc("customer_is_open", "1");
				} else {
					PlatformInterfaceManager.Instance().CallScriptFunc("customer_is_open", "0");
				}
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(18, null, null, null);
			}
		});
	}

	/**
	 * Resets login state and the entry gate at once, before the SDK answers. User info and
	 * haveMessage are cleared only when answer 120 arrives.
	 */
	@Override
	public void _Qdlogout(String username) {
		mLoginState = 0;
		canenterserver = true;
		print("game call sdk logout");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(10, null, params, null);
			}
		});
	}

	/**
	 * The four arguments are passed unchanged under fixed keys as request 2; the outcome comes
	 * back through the callback.
	 */
	@Override
	public void _Qdlogin(String username, String password, String stringParam, Object objParam) {

		print("game call sdk login");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("passwd", password);
		params.put("strparam", stringParam);
		params.put("objparam", objParam);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2, null, params, null);
			}
		});
	}

	@Override
	public int _QdgetLoginState(String username) {
		print("game call sdk login state");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(12, null, params,
						null);
			}
		});

		// The query is only posted to the UI thread. The state returned is the one the login and
		// logout answers keep.
		return mLoginState;
	}

	@Override
	public String _QdgetError(String username) {
		return null;
	}

	@Override
	public String _QdgetChannelId() {
		// Trims surrounding whitespace from the channel id kept by QdPlatInfo.
		return QdPlatInfo.getInstance().getDitchId().trim();
	}

	/**
	 * Reads the meta-data again on each call instead of using the stored field, with the same
	 * eight-character cut. Returns "error" when the package lookup fails.
	 */
	@Override
	public String _QdgetPlatformAppId() {
		String appid = "error";
		try
		{
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			appid = appInfo.metaData.getString("CommonSDK_AppID");
			appid = appid.substring(8);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appid;
	}

	@Override
	public void _QdSendStatistic(int type, String msg) {
		print("game call SendStatistic");
		switch (type) {
		// msg "1" counts as role creation, and any other non-null value as a level change. Both
		// store roleLevel first so doStatistic's snapshot carries it. Example: "5" stores
		// roleLevel "5" and sends levelChange. A null msg does nothing.
		case 1: {
			if (msg != null && msg.equals("1")) {
				print("game call createrole");
				if (userInfoMap != null) {
					userInfoMap.put("roleLevel", msg);
				} else {
					userInfoMap = new ConcurrentHashMap<String, Object>();
					userInfoMap.put("roleLevel", msg);
				}
				doStatistic("createRole");
			} else if (msg != null && !msg.equals("1")) {
				print("game call leveup");
				if (userInfoMap != null) {
					userInfoMap.put("roleLevel", msg);
				} else {
					userInfoMap = new ConcurrentHashMap<String, Object>();
					userInfoMap.put("roleLevel", msg);
				}
				doStatistic("levelChange");
			}

			break;
		}
		// msg is not checked, so null throws on the ConcurrentHashMap. The value is only stored
		// and goes out with the next statistic.
		case 12: {
			if (userInfoMap != null) {
				userInfoMap.put("roleCTime", msg);
			} else {
				userInfoMap = new ConcurrentHashMap<String, Object>();
				userInfoMap.put("roleCTime", msg);
			}
			break;
		}
		// msg is parsed on the UI thread as a JSON object, and its top-level keys are copied;
		// nested objects stay as JSONObject or JSONArray. Example: {"a":1,"b":"x"} sends {a=1,
		// b=x} as request 1100. Invalid JSON is only logged.
		case 25: {
			Log.d(TAG, "PlatformSdk commonCallFunc,  type is : " + String.valueOf(type) + " msg is : " + msg);
			Log.d("SKDSTATIC", "25 Action_Qd_On_Webus");
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject extraJson = new JSONObject(msg);
						Map<String, Object> info = new HashMap<String, Object>();
						Iterator<String> sIter = extraJson.keys();
						while (sIter.hasNext()) {
							String key = sIter.next();
							Object value = extraJson.get(key);
							info.put(key, value);
						}
						Log.d(TAG, "info is " + info.toString());
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1100, null, info,
								null);
					} catch (JSONException e) {
						Log.e(TAG, "sendSDKStatistic fatal error: msg of case 20 is no json string");
					}
				}
			});
			break;
		}
		// Stored only; it is sent with the next statistic.
		case 100: {
			Log.e("SDKSTATIC", "100 combatValue");
			if (msg != null) {
				print("game call 100 combatValue");
				if (userInfoMap != null) {
					userInfoMap.put("combatValue", msg);
				} else {
					userInfoMap = new ConcurrentHashMap<String, Object>();
					userInfoMap.put("combatValue", msg);
				}
			}

			break;
		}
		// Types 41, 42 and 49 forward requests 4002, 4003 and 4001 from the calling thread, with
		// no params.
		case 41: {
			Log.e("SKDSTATIC", "41 Action_Check_Anti");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4002, null, null, null);
			break;
		}
		case 42: {
			Log.e("SKDSTATIC", "42 Action_Open_Real_View");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4003, null, null, null);
			break;
		}
		case 49: {
			Log.e("SKDSTATIC", "49 com in.gogo");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4001, null, null, null);
			break;
		}
		// Only logged; no request is sent.
		case 55: {
			Log.e("SDKSTATIC", "55 user center");
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void _QdopenUserPanel() {
		print("game call openUserPanel");
		// Request 9 is posted to the UI thread with no params.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(9, null,
						null, null);
			}
		});
	}

	/**
	 * Numeric arguments become strings. description joins amount and moneyName with no separator,
	 * for example 60 and "gold" give "60gold". The map is built on the caller's thread and sent as
	 * request 7 on the UI thread; pay messages come back as answer 4000.
	 */
	@Override
	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId,
			String platformUserName, String serverName, String moneyName, float exchange, String roleName, String extra,
			String ext1, String ext2, String ext3) {
		print("game call sdk open pay");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("pid", String.valueOf(pid));
		Log.i("testPay==", " pid is: " + pid);
		params.put("chargeId", String.valueOf(chargeId));
		Log.i("testPay==", " chargeId is: " + chargeId);
		params.put("price", String.valueOf(price));
		Log.i("testPay==", " price is: " + price);
		params.put("amount", String.valueOf(amount));
		Log.i("testPay==", " amount is: " + amount);
		params.put("rid", String.valueOf(rid));
		Log.i("testPay==", " rid is: " + rid);
		params.put("platformUserId", platformUserId);
		Log.i("testPay==", " platformUserId is: " + platformUserId);
		params.put("platformUserName", platformUserName);
		Log.i("testPay==", " platformUserName is: " + platformUserName);
		params.put("sid", String.valueOf(sid));
		Log.i("testPay==", " sid is: " + sid);
		params.put("serverName", serverName);
		Log.i("testPay==", " serverName is: " + serverName);
		params.put("moneyName", moneyName);
		Log.i("testPay==", " moneyName is: " + moneyName);
		params.put("exchange", String.valueOf(exchange));
		Log.i("testPay==", " exchange is: " + exchange);
		params.put("roleName", roleName);
		Log.i("testPay==", " roleName is: " + roleName);
		params.put("description", amount + moneyName);
		params.put("extra", extra);
		Log.i("testPay==", " extra is: " + extra);
		params.put("ext1", ext1);
		Log.i("testPay==", " ext1 is: " + ext1);
		params.put("ext2", ext2);
		Log.i("testPay==", " ext2 is: " + ext2);
		params.put("ext3", ext3);
		Log.i("testPay==", " ext3 is: " + ext3);
		// A fixed game name is added under gameName.
		String gameName = "紫青双剑";
		if (null != gameName) {
			if (!"".equals(gameName)) {
				params.put("gameName", gameName);
			}
		}
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(7, null, params, null);
			}
		});
	}

	@Override
	public void _QdplayAnimation() {

	}

	/**
	 * String.valueOf turns null strings into "null", which keeps the ConcurrentHashMap puts from
	 * throwing. Example: a null roleName is stored as "null".
	 */
	@Override
	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId, String platformUserName,
			String serverName, String roleName, int roleLevel, String extraInfo) {
		print("game call sdk set User Info");
		if (userInfoMap == null) {
			userInfoMap = new ConcurrentHashMap<String, Object>();
		}

		// A null or empty serverName falls back to sid followed by "服", so sid 3 gives "3服".
		String finalserverName;
		if (null != serverName && serverName.length() != 0) {
			finalserverName = serverName;
		} else {
			finalserverName = sid + "服";
		}

		userInfoMap.put("pid", String.valueOf(pid));
		userInfoMap.put("rid", String.valueOf(rid));
		userInfoMap.put("platformUserId", String.valueOf(platformUserId));
		userInfoMap.put("platformUserName", String.valueOf(platformUserName));
		userInfoMap.put("sid", String.valueOf(sid));
		userInfoMap.put("serverName", String.valueOf(finalserverName));
		userInfoMap.put("roleName", String.valueOf(roleName));
		userInfoMap.put("roleLevel", String.valueOf(roleLevel));

		// Lets later createRole statistics through. enterServer is sent only on the first call
		// after startup or a logout; later calls only update the map.
		haveMessage = true;
		if (canenterserver) {
			doStatistic("enterServer");
			canenterserver = false;
		}

		// a createRole statistic arrived before the user info; send it now
		if (invokeCreateRoleFail) {
			// Unlike doStatistic, this passes the live map itself, from the calling thread,
			// instead of a copy posted to the UI thread.
			invokeCreateRoleFail = false;
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2001, null, userInfoMap, null);
		}
	}

	@Override
	public void _QdshowDialog(String pTitle, String pMessage) {

	}

	/**
	 * Appending "" makes a null argument log as "null".
	 */
	private void print(String str) {
		Log.e("GamePlatform", str + "");
	}

	/**
	 * Synchronized, and copies the entries into a new map so the posted runnable sends the values
	 * as they were at call time. createRole sends 2001, or sets invokeCreateRoleFail when no user
	 * info has been set; levelChange sends 2002 and enterServer sends 2101. Other names, or a null
	 * map, do nothing.
	 */
	private synchronized void doStatistic(String call) {
		if (userInfoMap != null) {
			Map<String, Object> userInfoMapToCommonSdk = new ConcurrentHashMap<String, Object>();

			Set<Map.Entry<String, Object>> it = userInfoMap.entrySet();

			for (Iterator<Map.Entry<String, Object>> ite = it.iterator(); ite.hasNext();) {
				Map.Entry<String, Object> entry = ite.next();
				String key = entry.getKey().toString();
				Object val = entry.getValue();
				userInfoMapToCommonSdk.put(key, val);
			}

			if (null != call && call.equals("createRole")) {
				if (haveMessage) {
					print("createRole-doStatistic");
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2001, null,
									userInfoMapToCommonSdk, null);
						}
					});
				} else {
					invokeCreateRoleFail = true;
				}
			} else if (null != call && call.equals("levelChange")) {
				print("levelChange-doStatistic");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2002, null,
								userInfoMapToCommonSdk, null);
					}
				});
			} else if (null != call && call.equals("enterServer")) {
				print("enterServer-doStatistic");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2101, null,
								userInfoMapToCommonSdk, null);
					}
				});
			}
		}
	}

	@Override
	public void _QdopenYYBLogin(int type) {

	}

	/**
	 * Answers with the strings "true" or "false". Below KitKat the answer is always "true".
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public String _QdCheckNotification() {
		Log.e(TAG, "lua call CheckNotification");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
		    final String CHECK_OP_NO_THROW = "checkOpNoThrow";
		    final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
		    AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
		    ApplicationInfo appInfo = mContext.getApplicationInfo();
		    String pkg = mContext.getApplicationContext().getPackageName();
		    int uid = appInfo.uid;
		    try
		    {
		        // Above Android N, meaning API 25 and up, it calls
		        // areNotificationsEnabledForPackage on the notification service through
		        // reflection. Any failure falls back to "true", and the debug line invokes the
		        // method one extra time.
		        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
		        	try {
		        		 NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
		        		Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
		        		getServiceMethod.setAccessible(true);
		        		Object sService = getServiceMethod.invoke(notificationManager);
		        		Class<?> sServiceClass = sService.getClass();
		        		Method method = sServiceClass.getDeclaredMethod("areNotificationsEnabledForPackage", new Class[] {String.class, Integer.TYPE});
		        		method.setAccessible(true);
		        		
		        		ObvifenLoggerHelper.debug(TAG, "(Boolean) method.invoke(sService, pkg, uid)" +  method.invoke(sService, pkg, uid));
		        		
		        		Boolean  enable =(Boolean) method.invoke(sService, pkg, uid);
		        		if (enable) {
		        			return "true";
		        		}else {
		        			return "false";
		        		}
		        		
		        	}catch (Exception e) {
		        		ObvifenLoggerHelper.debug(TAG, "Build.VERSION.SDK_INT >= 24 Exception e " + e.toString());
		        		
					}
		        	return "true";
		        }

		        // For API 19 to 24 it reads the static OP_POST_NOTIFICATION field, so the argument
		        // to get is ignored, and calls checkOpNoThrow. MODE_ALLOWED gives "true", any
		        // other mode "false", and any exception "false"; the debug line invokes the method
		        // one extra time.
		        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
		        Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
		        Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
		        int value = (int) opPostNotificationValue.get(Integer.class);
		        ObvifenLoggerHelper.debug(TAG, "value = " + value);
		        ObvifenLoggerHelper.debug(TAG, "checkOpNoThrowMethod.invoke(mAppOps, value,uid,pkg) = " 
		         + checkOpNoThrowMethod.invoke(mAppOps, value,uid,pkg)
		        + ", AppOpsManager.MODE_ALLOWED = " + AppOpsManager.MODE_ALLOWED);
		        
		        
		        
		        if((int)(checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED) {
		        	return "true";
		        }else {
		        	return "false";
		        }
		        
		        
		    } catch (Exception e) {
		        e.printStackTrace();
		        return "false";
		    }
		}
		else
		{
		    return "true";
		}
	}
	
	@Override
	public void _QdOpenNotification() {
		Log.e(TAG, "lua call OpenNotification");
		// Request 4101 goes out from the calling thread with no params.
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4101, null, null, null);
	}
	
	@Override
	public void _QdOpenGuideWebview(String url) {
		Log.e(TAG, "lua call OpenGuideWebview url=" + url);
		Map<String, Object> params = new HashMap<String, Object>();
		// The url travels under the key "url" with request 4100.
		params.put("url", url);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4100, null, params, null);
	}

	@Override
	public String _QdIsCheckPushNew() {
		Log.e(TAG, "lua call IsCheckPushNew");
		// Synchronous: returns the SDK's answer to return-function 1 directly, instead of waiting
		// for an answer through the callback.
		String result = CommonSdkFactory.getSdkReturn(mContext, callback).doReturnFunc(1, null, "");
		Log.e(TAG, "lua call IsCheckPushNew result=" + result);
		return result;
	}
}
