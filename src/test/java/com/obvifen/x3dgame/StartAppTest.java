/*
 * Launches MainActivity with the log echoed to standard output and checks that the last code-1
 * request CommonSdk logged carries the appid and appkey.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity with the real classes and the stand-ins, printing the log (README's
 * start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void startReachesSdkInit() {
		// Set before start so that the launch's own lines print too.
		ShadowLog.stream = System.out;
		GameRun.start();
		assertEquals("doCallFunc 1 {appid=10086, appkey=5f3c9e7a}", GameRun.request(1));
	}
}
