package com.pelnenor.commonutils.util;

import android.app.Notification;
import android.content.Context;

import com.microsoft.clarity.x1.m;
import com.microsoft.clarity.x1.p;
import com.pelnenor.commonutils.R;

public class NotificationUtil {

    public static void notififyServerUpdate(Context context, String notificationChannelId) {
        m.d nb = new m.d(context, notificationChannelId)
                .n(R.drawable.notifications_active_24dp)
                .i(context.getString(R.string.server_update_recommended))
                .h(context.getString(R.string.server_update_recommended_description))
                .p(new m.b()
                        .h(context.getString(R.string.server_update_recommended_description)))
                .m(Notification.PRIORITY_DEFAULT);
        p notificationManager = p.b(context);
        int NOTIFICATION_ID = 234;
        notificationManager.d(NOTIFICATION_ID, nb.b());
    }
}
