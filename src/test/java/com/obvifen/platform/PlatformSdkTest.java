/*
 * Robolectric tests of PlatformHelper, the bridge between the game script and the channel SDK.
 * Each test starts the game, then calls PlatformHelper, calls the script's own functions through
 * call, or plays back SDK answers through sdkCallback. It then checks the recorded traffic as
 * text: request(code) is the line sent to the SDK under that code (null if none), and script()
 * holds the messages sent to GameMain. SDK codes appear as bare numbers, so each test pins which
 * code a call must use.
 */
package com.obvifen.platform;

import static com.obvifen.x3dgame.GameRun.bundle;
import static com.obvifen.x3dgame.GameRun.call;
import static com.obvifen.x3dgame.GameRun.request;
import static com.obvifen.x3dgame.GameRun.requests;
import static com.obvifen.x3dgame.GameRun.script;
import static com.obvifen.x3dgame.GameRun.sdkCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvifen.x3dgame.GameRun;
import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.lib.PlatformHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

	private ActivityController<MainActivity> game;

	@Before
	public void startGame() {
		game = GameRun.start();
	}

	private void login() throws Exception {
		PlatformHelper.openLogin();
		// The SDK's login answer is played back with uid 7 and token ab.
		sdkCallback().commonCallFunc(110, 10, "", bundle("uid", "7", "token", "ab"));
	}

	private static int count(List<String> lines, String prefix) {
		// Counts the recorded lines that start with the prefix, to tell how many times a request
		// went out.
		return (int) lines.stream().filter(l -> l.startsWith(prefix)).count();
	}

	@Test
	public void loginCheckedBySdkReachesScriptSorted_withSign() throws Exception {
		login();
		assertTrue(script().contains("GameMain.customer_is_open 1"));
		// A login also sends request 18 with no parameters and tells the script that customer
		// service is open.
		assertEquals("doCallFunc 18 null", request(18));
		assertTrue(script().contains(
				"GameMain.LoginResult {\"token\":\"ab\",\"uid\":\"7\",\"sign\":\"20e8a6dc4a14e987cca668822d90e3c8\"}"));
		assertEquals(1, PlatformHelper.getLoginState("p"));
	}

	@Test
	public void loginNotCheckedHasNoSign() throws Exception {
		sdkCallback().commonCallFunc(115, 0, "", bundle("uid", "7", "token", "ab"));
		// Without a sign the user still counts as logged in, with state 1.
		assertTrue(script().contains("GameMain.LoginResult {\"token\":\"ab\",\"uid\":\"7\"}"));
		assertEquals(1, PlatformHelper.getLoginState("p"));
	}

	@Test
	public void logoutReachesScriptAndClearsLogin() throws Exception {
		login();
		PlatformHelper.logout("p");
		// logout passes the name as username, and the login state falls back to 0.
		assertEquals("doCallFunc 10 {username=p}", request(10));
		assertTrue(script().contains("GameMain.logout null"));
		assertEquals(0, PlatformHelper.getLoginState("p"));
	}

	@Test
	public void paySendsEveryFieldAsStringAndGetsNoAnswer() {
		int answers = count(requests(), "answer");
		// Every number, the float included, reaches the SDK as text. description joins amount and
		// moneyName as 60gold, and the game name is filled in by the bridge.
		PlatformHelper.openPay(1, 60, 6, 2, 3, 4, "u1", "nick", "S3", "gold", 10f, "hero", "x", "e1", "e2", "e3");
		String pay = request(7);
		for (String field : Arrays.asList("chargeId=1,", "amount=60,", "price=6,", "pid=2,", "sid=3,", "rid=4,",
				"description=60gold", "exchange=10.0", "gameName=紫青双剑", "moneyName=gold", "ext3=e3")) {
			assertTrue(field, pay.contains(field));
		}
		// Paying adds no answer line, so the script hears nothing back from the pay call.
		assertEquals(answers, count(requests(), "answer"));
	}

	@Test
	public void createRoleBeforeUserInfoIsHeldBack() {
		// A role created before setUserInfo is held back. It goes out once setUserInfo arrives,
		// together with the enter-server request, whose empty server name is built from the server
		// id 12.
		PlatformHelper.sendSDKStatistic(1, "1");
		assertNull(request(2001));
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "", "hero", 3, "");
		assertTrue(request(2101).contains("serverName=12服"));
		assertTrue(request(2001).contains("roleLevel=3"));
	}

	@Test
	public void enterServerOncePerLogin() {
		// Within one login, enter-server goes out once however often setUserInfo runs; logout
		// resets this.
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 3, "");
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 4, "");
		assertEquals(1, count(requests(), "doCallFunc 2101"));
		PlatformHelper.logout("u1");
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 4, "");
		assertEquals(2, count(requests(), "doCallFunc 2101"));
	}

	@Test
	public void levelChangeCarriesStoredCreationTimeAndCombatValue() {
		// Types 12 and 100 only store their values, and a later level report of type 1 carries
		// both.
		PlatformHelper.sendSDKStatistic(12, "1700000000");
		PlatformHelper.sendSDKStatistic(100, "9999");
		PlatformHelper.sendSDKStatistic(1, "5");
		String level = request(2002);
		assertTrue(level, level.contains("roleLevel=5") && level.contains("roleCTime=1700000000")
				&& level.contains("combatValue=9999"));
	}

	@Test
	public void webusJsonSendsItsKeys_invalidJsonSendsNothing() {
		// Type 25 needs JSON: other text sends nothing, and each key of a valid object becomes one
		// parameter.
		PlatformHelper.sendSDKStatistic(25, "not json");
		assertNull(request(1100));
		PlatformHelper.sendSDKStatistic(25, "{\"webusAction\":\"nothing\"}");
		assertEquals("doCallFunc 1100 {webusAction=nothing}", request(1100));
	}

	@Test
	public void antiAndRealNameStatistics() {
		// Each of these three types sends its own request.
		PlatformHelper.sendSDKStatistic(41, "");
		PlatformHelper.sendSDKStatistic(42, "");
		PlatformHelper.sendSDKStatistic(49, "");
		assertTrue(request(4002) != null && request(4003) != null && request(4001) != null);
	}

	@Test
	public void quitWithExitFlagTellsScript() {
		// The flag is switched through call, the same path the script uses, and is read when
		// doSdkQuit runs.
		call("SetExitFlag", "{\"flag\":true}");
		PlatformHelper.doSdkQuit(null);
		call("SetExitFlag", "{\"flag\":false}");
		assertEquals("doCallFunc 17 null", request(17));
		assertTrue(script().contains("GameMain.exit_game "));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitWithoutExitFlagAsksToConfirm() {
		PlatformHelper.doSdkQuit(null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(script().contains("GameMain.exit_game "));
	}

	@Test
	public void lifecycleReachesSdk() {
		// Each lifecycle step, and the result of the activity started with code 5, must send one
		// request; the loop checks all eight codes.
		game.pause().stop().restart().resume().newIntent(new Intent());
		Intent pick = new Intent(Intent.ACTION_PICK);
		game.get().startActivityForResult(pick, 5);
		shadowOf(game.get()).receiveResult(pick, Activity.RESULT_OK, null);
		game.pause().stop().destroy();
		for (int code : new int[] {1005, 1006, 1007, 1008, 1000, 1001, 1002, 1003}) {
			assertTrue(String.valueOf(code), request(code) != null);
		}
	}

	@Test
	public void queries() {
		assertEquals("qd_1001", PlatformHelper.getChannelId());
		assertEquals("10086", PlatformHelper.getPlatformAppId());
		assertTrue(PlatformHelper.isSdkExit());
		// callCheckNotification answers text, "true" or "false", not a boolean.
		assertTrue(Arrays.asList("true", "false").contains(PlatformHelper.callCheckNotification()));
		assertEquals("false", PlatformHelper.callIsCheckPushNew());
		PlatformHelper.callOpenNotification();
		PlatformHelper.callOpenGuideWebview("http://guide.example");
		PlatformHelper.callQQVPlus();
		assertTrue(request(4101) != null && request(170) != null);
		assertEquals("doCallFunc 4100 {url=http://guide.example}", request(4100));
	}

	@Test
	public void beforeInitNothingIsReported() {
		// init with nulls leaves the helper uninited, so queries answer -3 or an error text rather
		// than throwing.
		PlatformHelper.init(null, null);
		assertEquals(-3, PlatformHelper.getLoginState("p"));
		assertEquals("[FATAL ERROR] Platform SDK is not inited yet.", PlatformHelper.getChannelId());
	}

	@Test
	public void sdkAnswersReachScript() throws Exception {
		// Each SDK answer reaches its own script function. 5001 gives one message per field, a
		// type 3 pay message is not passed on, and the log fields are wrapped as (key:value).
		sdkCallback().commonCallFunc(2001, 0, "", bundle("canselect", "1"));
		sdkCallback().commonCallFunc(4000, 0, "", bundle("type", "1", "pay_msg", "eject"));
		sdkCallback().commonCallFunc(4000, 0, "", bundle("type", "2", "pay_msg", "limit"));
		sdkCallback().commonCallFunc(4000, 0, "", bundle("type", "3", "pay_msg", "other"));
		sdkCallback().commonCallFunc(5001, 0, "", bundle("user_type", "adult", "gift_qualification", "yes"));
		sdkCallback().commonCallFunc(6000, 0, "", bundle("ip", "10.0.0.2", "tag", "t", "step", "3", "log", "ok"));
		assertEquals(Arrays.asList("GameMain.selectS_call 1", "GameMain.Eject_PayMsg eject",
				"GameMain.PayLimit_ToReal limit", "GameMain.Anti adult", "GameMain.Anti_gift yes",
				"GameMain.LogBySDK (ip:10.0.0.2)(tag:t)(step:3)(log:ok)"), script());
	}
}
