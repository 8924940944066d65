/*
 * Exercises the platform functions the game script reaches by name through
 * PlatformInterfaceManager, each test on a freshly launched MainActivity. Outcomes are read three
 * ways: the string call returns, the last SDK request per code (through request), and the
 * activities the shadow application records as started.
 */
package com.obvifen.x3dgame.lib;

import static com.obvifen.x3dgame.GameRun.call;
import static com.obvifen.x3dgame.GameRun.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obvifen.x3dgame.GameRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionsTest {

	private static final String IMAGE = "{\"imagePath\":\"/sdcard/shot.png\"}";

	private ShadowApplication app;

	@Before
	public void startGame() {
		GameRun.start();
		app = shadowOf((Application) RuntimeEnvironment.getApplication());
		// Drops whatever the launch itself started, so getNextStartedActivity sees only what a
		// tested call starts.
		app.clearNextStartedActivities();
	}

	@Test
	public void exitFlagIsSetAndCleared_badJsonKeepsIt() {
		call("SetExitFlag", "{\"flag\":true}");
		assertTrue(PlatformInterfaceDelegation.exit_flag);
		// Malformed JSON neither throws nor resets the flag, which stays true. exit_flag is
		// static, so the test ends by setting it back to false.
		call("SetExitFlag", "{flag");
		assertTrue(PlatformInterfaceDelegation.exit_flag);
		call("SetExitFlag", "{\"flag\":false}");
		assertFalse(PlatformInterfaceDelegation.exit_flag);
	}

	@Test
	public void startUserCenterSendsItsStatistic_badJsonSendsNothing() {
		// Without a "type" key no 4002 request goes out. With one, the request carries null
		// params, so the type value itself isn't forwarded.
		call("StartUserCenter", "{\"kind\":41}");
		assertNull(request(4002));
		call("StartUserCenter", "{\"type\":41}");
		assertEquals("doCallFunc 4002 null", request(4002));
	}

	@Test
	public void sdkFunctionsAnswerTheScript() {
		assertEquals("true", call("NicePlayDefineVisitor", "{}"));
		for (String name : new String[] {"NicePlayAssociateAccount", "NicePlayLogoutOrBind", "NicePlayOfficialAccount",
				"NicePlayUserRating", "NicePlayNewPlayerTask", "NicePlayReceiveGold", "OpenNotification",
				"OpenGuideWebview", "QQVPlus", "OpenUserPanel"}) {
			// The function name is the assertion message, so a failure says which call didn't
			// answer "success".
			assertEquals(name, "success", call(name, "{}"));
		}
		assertTrue(request(4101) != null && request(170) != null && request(9) != null);
		// The url entry prints as {}, the empty JSON every call here passes.
		assertEquals("doCallFunc 4100 {url={}}", request(4100));
		// Compared with PlatformHelper's own answer rather than a fixed value, so only the routing
		// to that helper is checked.
		assertEquals(PlatformHelper.callCheckNotification(), call("NotificationIsOpen", "{}"));
		assertEquals(PlatformHelper.callIsCheckPushOpen(), call("IsCheckPushOpen", "{}"));
		assertEquals("false", call("IsCheckPushNew", "{}"));
	}

	@Test
	public void unregisteredFunctionAnswersNull() {
		assertNull(call("NoSuchFunction", "{}"));
	}

	@Test
	public void sharesOpenEachAppsSendScreenWithTheImage() {
		String[][] shares = {{"WechatImageShare", "com.tencent.mm/.ui.tools.ShareImgUI"},
				{"WechatMomentsImageShare", "com.tencent.mm/.ui.tools.ShareToTimeLineUI"},
				{"QQImageShare", "com.tencent.mobileqq"}, {"QZoneImageShare", "com.qzone"},
				{"SinaWeiboImageShare", "com.sina.weibo"}};
		for (String[] share : shares) {
			call(share[0], IMAGE);
			Intent sent = app.getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(Uri.parse("file:///sdcard/shot.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
			// WeChat's two targets are pinned to a component, shown in package/.Activity short
			// form, and the others only to a package; whichever is set is compared.
			String target = sent.getComponent() != null ? sent.getComponent().flattenToShortString() : sent.getPackage();
			assertEquals(share[0], share[1], target);
		}
	}

	@Test
	public void shareWithoutImageOrAppStartsNothing() {
		call("QQImageShare", "{}");
		// checkActivities(true) makes an unresolvable start fail, and no QQ is installed here. The
		// one null check covers both calls, since an activity started by the first would still be
		// queued.
		app.checkActivities(true);
		call("QQImageShare", IMAGE);
		assertNull(app.getNextStartedActivity());
	}

}
