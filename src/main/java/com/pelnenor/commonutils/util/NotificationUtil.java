/*
 * Posts a notification on the caller's channel telling the user a server update is recommended,
 * with the description also shown as expandable big text.
 */
package com.pelnenor.commonutils.util;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.pelnenor.commonutils.R;

public class NotificationUtil {

    public static void notififyServerUpdate(Context context, String notificationChannelId) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.notifications_active_24dp)
                .setContentTitle(context.getString(R.string.server_update_recommended))
                .setContentText(context.getString(R.string.server_update_recommended_description))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.server_update_recommended_description)))
                .setPriority(Notification.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed ID means each call replaces the earlier notification instead of adding another.
        int NOTIFICATION_ID = 234;
        notificationManager.notify(NOTIFICATION_ID, nb.build());
    }
}
