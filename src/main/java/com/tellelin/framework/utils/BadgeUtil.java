package com.tellelin.framework.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The unread count on the launcher icon. Android shows it from a notification that carries the
 * number, so a count above 0 posts (or updates) that notification and 0 removes it.
 */
public class BadgeUtil {
	private static final int ID = 1001;
	private static final String CHANNEL = "badge";

	public static void setBadgeCount(Context context, int count, int iconResId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (count <= 0) {
			nm.cancel(ID);
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(com.selvorix.marketforbuyer.R.string.badge_channel),
					NotificationManager.IMPORTANCE_LOW));
		}
		nm.notify(ID, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(iconResId)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(context.getString(com.selvorix.marketforbuyer.R.string.badge_text, count))
				.setNumber(count)
				.build());
	}
}
