/*
 * Posts a push message as a system notification: popNotificationNow builds it with the given title
 * and text, the app's small icon and all default sound, vibration and light settings, then hands
 * it to the notification manager under the caller's id.
 */
package com.obvifen.x3dgame;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.obvifen.pushservice.QdPushService;
import com.obvifen.x3dgame.lib.NotificationReceiver;

/**
 * 推送服务
 *
 */
public class PushService extends QdPushService {


	@Override
	protected void popNotificationNow(int id, String title, String content) {
		int defaults = Notification.DEFAULT_ALL;
		Notification n = new Notification();

		Intent notificationIntent = new Intent(this, NotificationReceiver.class); 
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one broadcast
        // PendingIntent, which is updated in place rather than duplicated.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this,
        		 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults = defaults;
		n.when = System.currentTimeMillis();
		
		// Tapping sends a broadcast to NotificationReceiver, and auto-cancel then removes the
		// entry.
		Notification noti = new Notification.Builder(getApplicationContext()).setContentTitle(title).setContentText(content)
				.setContentIntent(contentIntent)
			    .setWhen(System.currentTimeMillis())
			    .setAutoCancel(true)
			    .setDefaults(Notification.DEFAULT_ALL)
			    .setSmallIcon(R.drawable.push_icon).build();
        
		// Posting with an id that is already shown replaces that notification.
		getNotificationManager().notify(id, noti);
	}
}
