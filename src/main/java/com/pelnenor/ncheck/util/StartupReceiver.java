/*
 * Broadcast receiver that opens MainActivity when the app setting for starting on restart is on,
 * and otherwise ignores the broadcast.
 */
package com.pelnenor.ncheck.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.ncheck.activity.MainActivity;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppSettings.isStartAppOnRestart(context)) {
            Intent i = new Intent(context, MainActivity.class);
            // The receiver's context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
