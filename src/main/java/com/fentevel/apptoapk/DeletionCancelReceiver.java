/*
 * Removes the deletion progress notification when its cancel action arrives.
 */
package com.fentevel.apptoapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Handles the cancel action of NotificationHelper's progress notification.
 */
public class DeletionCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; with the constant first, a null action compares false
        // instead of throwing.
        if (NotificationHelper.ACTION_CANCEL_DELETION.equals(intent.getAction())) {
            NotificationManagerCompat.from(context).cancel(NotificationHelper.NOTIFICATION_ID);
        }
    }
}
