/*
 * Checks two device-facing features under Robolectric. The first is that PushService turns a start
 * command carrying push extras into a notification whose tap goes to NotificationReceiver. The
 * second is that NotchSupport reports a notch height chosen by phone brand. Notifications are read
 * from the shadow NotificationManager. Each notch query first overwrites Build.BRAND and may
 * toggle a package-manager feature flag.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvifen.pushservice.QdPushService;
import com.obvifen.x3dgame.lib.NotchSupport;
import com.obvifen.x3dgame.lib.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushAndNotchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a new service and runs onCreate and then onStartCommand(flags 0, startId
	 * 1). A null id sends an intent with no extras at all. Otherwise the content is always "Your
	 * crops are ready".
	 */
	private void push(Integer id, String title) {
		Intent intent = new Intent(app, PushService.class);
		if (id != null) {
			intent.putExtra(QdPushService.EXTRA_ID, id).putExtra(QdPushService.EXTRA_TITLE, title)
					.putExtra(QdPushService.EXTRA_CONTENT, "Your crops are ready");
		}
		Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	private float notch(String brand) {
		// BRAND is a final static field, so ReflectionHelpers writes it directly. It stays set
		// until the next call, and that is why each notch call passes its brand.
		ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
		return NotchSupport.getInstance().notchsupport(app);
	}

	@Test
	public void pushShowsReplacesAndAddsNotifications() {
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Goes first so that an intent without EXTRA_ID is shown to add nothing: the count is
		// still 0.
		push(null, null);
		assertEquals(0, notifications.size());
		push(7, "Harvest");
		// Reuses id 7, so the second notify replaces the first. The title read is "Harvest again",
		// and the count stays 1; id 8 then makes it 2.
		push(7, "Harvest again");
		Notification shown = notifications.getNotification(7);
		assertEquals("Harvest again", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your crops are ready", shown.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// A tap must be a broadcast to NotificationReceiver and must not open an activity
		// directly; tapBringsGameToFront checks what the receiver does next.
		ShadowPendingIntent tap = shadowOf(shown.contentIntent);
		assertTrue(tap.isBroadcast());
		assertEquals(NotificationReceiver.class.getName(), tap.getSavedIntent().getComponent().getClassName());
		assertEquals(1, notifications.size());
		push(8, "Raid");
		assertEquals(2, notifications.size());
	}

	@Test
	public void tapBringsGameToFront() {
		// Calls onReceive directly with a bare explicit intent and no extras, so the start of
		// MainActivity relies on nothing the notification carries.
		new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class));
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notchHeightByBrand() {
		// OPPO's 80 depends on the heteromorphism feature: with it off, OPPO gives 0. HUAWEI gives
		// 88 with no feature set, and vivo and an unlisted brand give 0. A delta of 0f demands
		// exact values.
		shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertEquals(80f, notch("OPPO"), 0f);
		shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);
		assertEquals(0f, notch("OPPO"), 0f);
		assertEquals(0f, notch("vivo"), 0f);
		assertEquals(88f, notch("HUAWEI"), 0f);
		assertEquals(0f, notch("google"), 0f);
	}
}
