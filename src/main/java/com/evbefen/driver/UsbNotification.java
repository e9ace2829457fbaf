/*
 * Posts one status-bar notification for the driver, with or without a sound. A single shared
 * instance keeps the notification service it got from the first context passed in. Each
 * createNotification call registers the channel on API 26+, builds the notification on that
 * channel, cancels the previous one under the fixed id and posts the new one. As a result, at most
 * one of these notifications is visible at a time.
 */
package com.evbefen.driver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class UsbNotification {

	private static UsbNotification instance;
	private Context mApplicationContext;
	private NotificationManager mNotificationManager;
	private final String NOTIFICATION_CHANNEL_ID = "evbefen";
	private int mNotificationId = 255;

	private UsbNotification(Context context) {
		mApplicationContext = context;
		mNotificationManager = ((NotificationManager) mApplicationContext.getSystemService("notification"));
	}

	/**
	 * Only the first call uses its context; later calls return the existing instance and ignore
	 * their argument. Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized UsbNotification getInstance(Context context) {
		if (instance == null)
			instance = new UsbNotification(context);
		return instance;
	}

	/**
	 * Clears every notification this app has posted, not just the one under mNotificationId.
	 */
	public void cancelNofitications() {
		mNotificationManager.cancelAll();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public void createNotification(String text) {
		// Channels exist only from API 26; creating a channel whose id already exists does not add
		// a second one, so calling this on every post is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					"EvbeFen Inc.",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription("EvbeFen");
			mNotificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_menu_view)
				.setContentTitle("EvbeFen Inc.")
				.setAutoCancel(true)
				.setOnlyAlertOnce(true)
				.setContentText(text);

		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, builder.build());
	}

	public void createNotification(String text, Uri soundUri) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					"EvbeFen Inc.",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription("EvbeFen");
			mNotificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_menu_view)
				.setContentTitle("EvbeFen Inc.")
				.setAutoCancel(true)
				.setSound(soundUri)
				.setOnlyAlertOnce(true)
				.setContentText(text);

		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, builder.build());
	}
}
