/*
 * Robolectric tests of the customer-service plugin, which the game drives through setUserInfo,
 * logout, destroy and statistic type 25 with a webusAction in its JSON. Each test reads what the
 * plugin was handed from the lines logged under QDWebusSdk. ROLE is the role map as it arrives
 * after the setUserInfo call the tests use, with keys sorted and with charge and vip not yet set.
 */
package com.obvifen.plugin.Webus;

import static com.obvifen.x3dgame.GameRun.log;
import static com.obvifen.x3dgame.GameRun.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.x3dgame.GameRun;
import com.obvifen.x3dgame.MainActivity;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.webus.sdk.QDWebusSdk;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QdPluginTest {

	private static final String ROLE = "charge=null, level=3, roleid=4, serverid=12, uid=u1, username=hero, vip=null";

	private ActivityController<MainActivity> game;

	@Before
	public void startGame() {
		game = GameRun.start();
	}

	/** What reached the customer-service stand-in last. */
	private static String service() {
		List<String> lines = log("QDWebusSdk");
		return lines.get(lines.size() - 1);
	}

	private static void webus(String json) {
		PlatformHelper.sendSDKStatistic(25, json);
	}

	@Test
	public void pluginComesUpAtSdkInit() {
		// The first thing logged is the plugin's init, with the same app and channel ids that the
		// SDK queries answer.
		assertEquals("init appId=10086 ditchId=qd_1001", log("QDWebusSdk").get(0));
		PlatformHelper.openLogin();
		assertTrue(script().contains("GameMain.customer_is_open 1"));
	}

	@Test
	public void roleReachesServiceUnderItsNames_createAndLevelUpSetLevel() {
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 3, "");
		// setUserInfo's arguments arrive under the plugin's names: server 12 as serverid, role 4
		// as roleid, u1 as uid, hero as username, and level 3.
		assertEquals("enterServer {" + ROLE + "}", service());
		PlatformHelper.sendSDKStatistic(1, "5");
		webus("{\"webusAction\":\"showChatPage\"}");
		// A level report of type 1 updates the stored level, which the next action then carries.
		assertTrue(service(), service().contains("level=5"));
	}

	@Test
	public void webusActionsReachService() {
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 3, "");
		webus("{\"webusAction\":\"showQuesPage\",\"userlevel\":\"9\",\"vip\":\"2\",\"charge\":\"60\",\"username\":\"hero\"}");
		String logPath = game.get().getExternalFilesDir("webus.log").toString();
		// Fields in the action's JSON override the stored role (userlevel as level, plus vip and
		// charge), and the question page also gets the path of webus.log in the app's external
		// files dir.
		assertEquals("startQuesPage " + logPath + " {charge=60, level=9, roleid=4, serverid=12, uid=u1, username=hero, vip=2}",
				service());
		webus("{\"webusAction\":\"showSVIPPage\",\"vip\":\"3\"}");
		assertTrue(service().startsWith("startSVIPPage {") && service().contains("vip=3"));
		// Only the text "1" turns the switch on; "yes" turns it off.
		webus("{\"webusAction\":\"webusSwitch\",\"openFlag\":\"1\"}");
		assertEquals("setOn true", service());
		webus("{\"webusAction\":\"webusSwitch\",\"openFlag\":\"yes\"}");
		assertEquals("setOn false", service());
		webus("{\"webusAction\":\"showChatView\",\"viewFlag\":\" 0 \"}");
		assertTrue(service().startsWith("startChatView false"));
		// A missing viewFlag opens the chat view with true.
		webus("{\"webusAction\":\"showChatView\"}");
		assertTrue(service().startsWith("startChatView true"));
		webus("{\"webusAction\":\"showChatPage\"}");
		assertTrue(service().startsWith("startChatPage"));
		// An unknown action sends nothing, so the last line is still the chat page.
		webus("{\"webusAction\":\"showNothing\"}");
		assertTrue(service().startsWith("startChatPage"));
	}

	@Test
	public void replyReachesScriptWithUnreadCount() {
		// Each reply raises the unread count sent to the script: 1, then 2.
		QDWebusSdk.receiveReply("hello");
		QDWebusSdk.receiveReply("again");
		assertEquals("GameMain.customer_state 2", script().get(script().size() - 1));
	}

	@Test
	public void logoutAndDestroyReachPlugin() {
		PlatformHelper.setUserInfo(2, 12, 4, "u1", "nick", "S12", "hero", 3, "");
		// Logout and destroy both hand the plugin the role that setUserInfo set.
		PlatformHelper.logout("u1");
		assertEquals("logout {" + ROLE + "}", service());
		game.pause().stop().destroy();
		assertEquals("onDestory {" + ROLE + "}", service());
	}
}
