/*
 * Robolectric tests of the storage permission check made as the game starts and resumes, and of
 * the device ids it stores. Two preferences steer the check. "count_items" is a counter, written
 * as text, that each start lowers. "all_items" is a switch that is read once the counter is at 0.
 * The tests set both directly to reach each branch.
 */
package com.obvifen.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obvifen.x3dgame.GameRun;
import com.obvifen.x3dgame.MainActivity;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();

	private String count() {
		return PermissionHelper.readPreferences(app, "count_items");
	}

	/** The storage request of the game's latest start, null if none. */
	private static ShadowActivity.PermissionsRequest startGame() {
		return shadowOf(GameRun.start().get()).getLastRequestedPermission();
	}

	@Test
	public void firstStartAsksForStorage() {
		ShadowActivity.PermissionsRequest request = startGame();
		assertEquals(14, request.requestCode);
		assertEquals(STORAGE, request.requestedPermissions[0]);
		// A first start writes the counter as 3.
		assertEquals("3", count());
	}

	@Test
	public void laterStartsCountDownThenTheSwitchDecides() {
		startGame();
		startGame();
		// Each further start lowers the counter by one: 3, then 2.
		assertEquals("2", count());
		// At 0 the counter stops, and a switch that was never set still lets the game ask.
		PermissionHelper.writePreferences(app, "count_items", "0");
		assertTrue(startGame() != null);
		// With the switch off, the game stops asking and the counter stays at 0 rather than going
		// below.
		PermissionHelper.setPreferenceStatus(app, "all_items", false);
		assertNull(startGame());
		assertEquals("0", count());
	}

	@Test
	public void countThatIsNoNumberStaysAndStillAsks() {
		// Text that isn't a number is kept as it is and doesn't block the request.
		PermissionHelper.writePreferences(app, "count_items", "many");
		assertTrue(startGame() != null);
		assertEquals("many", count());
	}

	@Test
	public void grantedStorageAsksAndShowsNothing() {
		shadowOf(app).grantPermissions(STORAGE);
		assertNull(startGame());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedBeforeExplainsAndOpensSettings_checksOnceOnReturn() {
		// Marking the permission as one to explain turns the start into a dialog instead of a
		// direct request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		ActivityController<MainActivity> game = GameRun.start();
		assertNull(shadowOf(game.get()).getLastRequestedPermission());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title and message come from string resources named after the permission,
		// permission_WRITE_EXTERNAL_STORAGE_title and _desc.
		assertEquals(app.getString(com.obvifen.x3dgame.R.string.permission_WRITE_EXTERNAL_STORAGE_title),
				shadowOf(dialog).getTitle());
		assertEquals(app.getString(com.obvifen.x3dgame.R.string.permission_WRITE_EXTERNAL_STORAGE_desc),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the OK click posted before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.obvifen.x3dgame", settings.getDataString());
		// The first resume after OK counts down once, to 2. A second pause and resume leaves it at
		// 2, so the return check runs once per OK.
		game.pause().resume();
		assertEquals("2", count());
		game.pause().resume();
		assertEquals("2", count());
	}

	@Test
	public void deviceInfoIsDefaultWithoutIds_uuidWithAllThree() {
		// The phone-state permission is granted so that the device id calls can succeed.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity game = GameRun.start().get();
		SharedPreferences prefs = app.getSharedPreferences("com.obvifen.x3dgame", Context.MODE_PRIVATE);
		// With no ANDROID_ID, device id or SIM serial set, both keys fall back to "default" in the
		// preferences file named after the package.
		PermissionHelper.initGetDeviceInfo(game);
		assertEquals("default", prefs.getString("deviceId", null));
		assertEquals("default", prefs.getString("imei", null));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860001");
		shadowOf(phone).setSimSerialNumber("8986");
		PermissionHelper.initGetDeviceInfo(game);
		// The expected id is a UUID whose high 64 bits are "a1".hashCode(). Its low 64 bits are
		// the device id's hash shifted up 32 bits, OR'd with the SIM serial's hash.
		UUID expected = new UUID("a1".hashCode(), ((long) "860001".hashCode() << 32) | "8986".hashCode());
		assertEquals(expected.toString(), prefs.getString("deviceId", null));
		// imei keeps the raw device id, not a hash.
		assertEquals("860001", prefs.getString("imei", null));
	}
}
