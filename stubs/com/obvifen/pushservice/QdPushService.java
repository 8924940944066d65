package com.obvifen.pushservice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push library's service. A start command that carries a notification (the
 * extras push_id, push_title and push_content) is popped at once through popNotificationNow.
 */
public abstract class QdPushService extends Service {

	public static final String EXTRA_ID = "push_id";
	public static final String EXTRA_TITLE = "push_title";
	public static final String EXTRA_CONTENT = "push_content";

	protected abstract void popNotificationNow(int id, String title, String content);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(EXTRA_ID)) {
			popNotificationNow(intent.getIntExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
