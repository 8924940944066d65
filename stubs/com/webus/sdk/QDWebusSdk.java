package com.webus.sdk;

import android.content.Context;
import android.util.Log;

import com.webus.sdk.utils.USListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the customer-service SDK, whose own server can't be reached here. It keeps what it
 * is given, logs each page it is asked for with the params it holds, and counts the replies that
 * arrive through receiveReply, which plays its server.
 */
public class QDWebusSdk {

	private static final String TAG = "QDWebusSdk";
	private static QDWebusSdk current = null;

	private USListener switchListener = null;
	private USListener messageListener = null;
	private final Map<String, String> params = new TreeMap<String, String>();
	private boolean on = false;
	private int msgNum = 0;

	public void setSwitchListener(USListener listener) {
		switchListener = listener;
	}

	public void setMessageListener(USListener listener) {
		messageListener = listener;
	}

	public void init(Context context, String appId, String ditchId) {
		current = this;
		Log.i(TAG, "init appId=" + appId + " ditchId=" + ditchId);
	}

	public void setParams(Map<String, String> info) {
		params.clear();
		params.putAll(info);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setSingleParam(String key, String value) {
		params.put(key, value);
	}

	public void setOn(boolean on) {
		this.on = on;
		Log.i(TAG, "setOn " + on);
		if (on && switchListener != null) {
			switchListener.qdServiceCallFunc();
		}
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void enterServer(Context context) {
		Log.i(TAG, "enterServer " + params);
	}

	public void startQuesPage(Context context, String logPath) {
		Log.i(TAG, "startQuesPage " + logPath + " " + params);
	}

	public void startSVIPPage(Context context) {
		Log.i(TAG, "startSVIPPage " + params);
	}

	public void startChatView(Context context, boolean show) {
		Log.i(TAG, "startChatView " + show + " " + params);
	}

	public void startChatPage(Context context) {
		Log.i(TAG, "startChatPage " + params);
	}

	public void logout() {
		Log.i(TAG, "logout " + params);
	}

	public void onDestory() {
		Log.i(TAG, "onDestory " + params);
	}

	/**
	 * Plays the customer-service server: a reply arrives for the SDK that was inited last.
	 */
	public static void receiveReply(String reply) {
		current.msgNum++;
		Log.i(TAG, "reply " + reply + ", " + current.msgNum + " received");
		if (current.messageListener != null) {
			current.messageListener.qdServiceCallFunc();
		}
	}
}
