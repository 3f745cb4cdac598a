/*
 * Shows, updates and removes one ongoing progress notification for a batch of files, with a cancel
 * button. The constructor creates the low-importance channel. showDeleteNotification must run
 * first, because it builds and stores the builder that updateNotificationProgress reuses. Every
 * post uses the fixed NOTIFICATION_ID, so each update replaces the previous one until
 * cancelDeleteNotification removes it.
 */
package com.fentevel.apptoapk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
	public static final int NOTIFICATION_ID = 123;
	public static final String ACTION_CANCEL_DELETION = "com.fentevel.apptoapk.CANCEL_DELETION";
	private static final String CHANNEL_ID = "deletion_channel";
	private static final String CHANNEL_NAME = "Deletion Process";

	private Context mContext;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;

	public NotificationHelper(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		createNotificationChannel();
	}

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance shows the notification without sound, so repeated progress posts stay
			// quiet.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("Shows progress of file deletion");
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	public void showDeleteNotification(int totalFiles) {
		Intent intent = new Intent(mContext, DeletionCancelReceiver.class);
		intent.setAction(ACTION_CANCEL_DELETION);
		// The cancel button broadcasts ACTION_CANCEL_DELETION explicitly to
		// DeletionCancelReceiver.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
		//Hindi Text
		.setContentTitle("वीडियो मूव हो रहे हैं")
		//Dynamic Text 
		.setContentText("प्रोग्रेस: 0 / " + totalFiles) 
		.setSmallIcon(R.drawable.ic_delete_black)
		.setOngoing(true)
		.setProgress(totalFiles, 0, false)
		//Hindi Text
		.addAction(R.drawable.ic_close_black, "कैंसल", cancelIntent);

		// setOngoing stops the user from swiping the notification away, so it stays until
		// cancelDeleteNotification runs.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	public void updateNotificationProgress(int totalFiles, int progress) {
		// Calls made before showDeleteNotification do nothing. Example: total 10 and progress 3
		// give the counter 3 / 10 and a bar filled to 30 percent.
		if (mBuilder != null) {
			//Hindi Text 
			mBuilder.setContentText("प्रोग्रेस: " + progress + " / " + totalFiles); 
			mBuilder.setProgress(totalFiles, progress, false);
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	public void cancelDeleteNotification() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
