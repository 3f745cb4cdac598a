package com.fentevel.apptoapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Handles the Dismiss action from SingleMyNotification.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string must match the one set in SingleMyNotification.
        if ("com.fentevel.apptoapk.DISMISS".equals(intent.getAction())) {
            // Notification Cancel
            NotificationManagerCompat.from(context).cancel(SingleMyNotification.NOTIFICATION_ID);
        }
    }
}
