/*
 * Posts a high-priority notification with a title and text supplied by the caller. Tapping it
 * opens the ApptoApk folder under Download in the system documents UI and dismisses the
 * notification. The channel is created on every call before posting. The id comes from
 * SketchwareUtil.getRandom(0, 99), so several notices can be shown at once.
 */
package com.fentevel.apptoapk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class MyNotification {

	private static final String CHANNEL_ID = "Multiple_Export_Apk_Notification";

	public static void ShowNotification (Context context, String title, String info) {
		createNotificationChannel(context);

		Intent storageIntent = new Intent(Intent.ACTION_VIEW);
		// vnd.android.document/directory is the MIME type DocumentsContract uses for directories,
		// matching the document URI of the folder.
		storageIntent.setDataAndType(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FApptoApk"), "vnd.android.document/directory");
		storageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

		// With request code 1 and FLAG_UPDATE_CURRENT, an equal intent from a later call reuses
		// and refreshes the same PendingIntent. FLAG_IMMUTABLE is required for apps targeting
		// Android 12 and higher.
		PendingIntent storagePendingIntent = PendingIntent.getActivity(context, 1, storageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
		.setSmallIcon(R.drawable.app)
		.setContentTitle(title)
		.setContentText(info)
		.setPriority(NotificationCompat.PRIORITY_HIGH)
		.setContentIntent(storagePendingIntent)
		.setAutoCancel(true)
		.setWhen(System.currentTimeMillis())
		.setShowWhen(true);

		Notification notification = builder.build();
		// Posting under an id that is already shown replaces that notification instead of adding
		// one.
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		//Generate Random Number
		notificationManager.notify(SketchwareUtil.getRandom(0, 99), notification);
	}

	private static void createNotificationChannel(Context context) {
		// Channels exist only from Android 8.0 on. Creating a channel that already exists does not
		// duplicate it, so calling this before each post is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Multiple Export Apk Notification";
			String description = "This Notification Showing Multiple! File Downloading Massage.";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
