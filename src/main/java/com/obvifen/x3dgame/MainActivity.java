/*
 * Hands each lifecycle step of the Unity game activity on to PlatformHelper right after the
 * superclass has run it. The exception is onDestroy, where PlatformHelper goes first while the
 * activity still stands. onCreate sets up the platform SDK, then the script's platform functions,
 * then the permission check. onResume repeats the permission check on every return to the front,
 * and the permission tests rely on this.
 */
package com.obvifen.x3dgame;

import android.content.Intent;
import android.os.Bundle;

import com.obvifen.lib.PermissionHelper;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: it brings up the channel SDK, the script's platform functions and the
 * permission check, and hands its lifecycle on to the SDK.
 */
public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PlatformHelper gets the SDK and the activity first, since every later lifecycle forward
		// reaches the SDK through it.
		PlatformHelper.init(new PlatformSdk(this), this);
		PlatformInterfaceDelegation.Init(this);
		PermissionHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlatformHelper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformHelper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformHelper.onResume();
		PermissionHelper.permissionResumeInit(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		PlatformHelper.onDestory();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformHelper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities that the SDK started come back to this activity, so they must be
		// passed on for the SDK to see them.
		PlatformHelper.onActivityResult(requestCode, resultCode, data);
	}
}
