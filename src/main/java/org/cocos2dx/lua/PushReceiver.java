/*
 * Turns an alarm broadcast into a notification whose text is the noticeStr extra and whose tap
 * starts the app's launch activity; noticeId keys both the PendingIntent and the notification, so
 * a second broadcast with the same id replaces the shown notice instead of adding one.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notice that pushMessage or pushMessageRepeated armed; tapping it opens the game.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without this extra gets 0, so all such notices share one slot.
		int noticeId = intent.getIntExtra("noticeId", 0);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent open = PendingIntent.getActivity(context, noticeId, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("noticeStr"))
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(noticeId, notification);
	}
}
