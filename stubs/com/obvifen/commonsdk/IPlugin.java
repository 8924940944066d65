package com.obvifen.commonsdk;

import android.app.Activity;

import java.util.Map;

/**
 * Part of the channel SDK stand-in (see CommonSdk): a plug-in that the SDK creates and calls on
 * the game's events.
 */
public abstract class IPlugin {
	public abstract String getVersion();
	public abstract String getName();
	public abstract String getDescription();
	public abstract int getType();
	public abstract void onCreate(Activity ctx, BinderLayer binder, Map<String, String> params);
	public abstract void onEnterServer(Map<String, Object> enterParams);
	public abstract void onCreateRole(Map<String, Object> createParams);
	public abstract void onLevelUp(Map<String, Object> upParams);
	public abstract void onWebus(Map<String, Object> webusParams);
	public abstract void onDestroy();
	public abstract void logout();
}
