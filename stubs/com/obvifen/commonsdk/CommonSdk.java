package com.obvifen.commonsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the channel SDK, which signs players in and takes payments and is not rebuilt
 * here. It logs every request with its code and params, answers only what follows from what it
 * was given, and hosts the plug-in that the app carries. Sign-in (2, 18) and pay (7) reach no
 * server and get no answer: nothing is ever paid.
 */
public class CommonSdk {

	private static final String TAG = "CommonSdk";
	private static final String WEBUS_PLUGIN = "com.obvifen.plugin.Webus.QdPlugin";

	Activity activity;
	ICommonCallback callback;
	// no push server reaches this stand-in, so no push ever arrives
	private boolean newPushReceived = false;

	public void doCallFunc(int code, String des, Map<String, Object> params, Runnable run) {
		Log.i(TAG, "doCallFunc " + code + " " + params);
		if (code == 1) {
			QdPlatInfo.context = activity.getApplicationContext();
			loadPlugin(params);
		}
		for (IPlugin plugin : QdPluginsManager.getInstance().plugins) {
			switch (code) {
			case 2101: plugin.onEnterServer(params); break;
			case 2001: plugin.onCreateRole(params); break;
			case 2002: plugin.onLevelUp(params); break;
			case 1100: plugin.onWebus(params); break;
			case 10: plugin.logout(); break;
			case 1002: plugin.onDestroy(); break;
			default: break;
			}
		}
		switch (code) {
		case 1:
			boolean complete = params != null && params.get("appid") != null && params.get("appkey") != null;
			answer(complete ? 100 : 101);
			break;
		case 10:
			answer(120);
			break;
		case 17:
			// no exit screen of its own: the game confirms the exit
			answer(144);
			break;
		default:
			break;
		}
	}

	public String doReturnFunc(int code, Map<String, Object> params, String def) {
		Log.i(TAG, "doReturnFunc " + code + " " + params);
		if (code == 1) {
			return String.valueOf(newPushReceived);
		}
		return def;
	}

	private void answer(int type) {
		Log.i(TAG, "answer " + type);
		callback.commonCallFunc(type, 0, "", new Bundle());
	}

	private void loadPlugin(Map<String, Object> params) {
		List<IPlugin> plugins = QdPluginsManager.getInstance().plugins;
		plugins.clear();
		IPlugin plugin;
		try {
			plugin = (IPlugin) Class.forName(WEBUS_PLUGIN).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			Log.i(TAG, "no plug-in " + WEBUS_PLUGIN + ": " + e);
			return;
		}
		Map<String, String> pluginParams = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				pluginParams.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		plugin.onCreate(activity, new BinderLayer(callback), pluginParams);
		plugins.add(plugin);
		Log.i(TAG, "plug-in " + plugin.getDescription() + " loaded");
	}
}
