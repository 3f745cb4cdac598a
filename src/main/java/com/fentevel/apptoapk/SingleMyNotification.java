/*
 * Posts the result notice for a single exported APK, titled with the new APK name. When the
 * exported app's icon is a plain bitmap, it shows that icon as the large icon and big picture. Its
 * three actions open the ApptoApk download folder, share the APK through a chooser, and broadcast
 * to NotificationDismissReceiver, which cancels NOTIFICATION_ID. The package name is used to look
 * up the app's label and icon, and the label also forms the shared file's name. Every post uses
 * the same id, so a new export replaces the earlier notice.
 */
package com.fentevel.apptoapk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;

public class SingleMyNotification {
    private static final String CHANNEL_ID = "Export_Apk_Notification";
    /**
     * Package-private so that NotificationDismissReceiver can cancel the notice posted here.
     */
    static final int NOTIFICATION_ID = 101;

    public static void ShowNotification(Context context, String newApkName, String info, String packageName) {
        createNotificationChannel(context);

        Intent storageIntent = new Intent(Intent.ACTION_VIEW);
        storageIntent.setDataAndType(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FApptoApk"), "vnd.android.document/directory");
        storageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent storagePendingIntent = PendingIntent.getActivity(context, 1, storageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // The shared file is found by the app label, not by newApkName, so the APK must have been
        // saved as the label plus .apk for the share to reach it. If the label lookup fails, the
        // name becomes App.apk. FileProvider.getUriForFile throws IllegalArgumentException when
        // the path lies outside the provider's configured paths.
        String appName = getAppName(context, packageName);
        
        /* Extracted APK Sharable Logic */
        Uri sharedUri = FileProvider.getUriForFile(
        context,
        "com.fentevel.apptoapk.provider", // authority
        new File("/storage/emulated/0/Download/ApptoApk/" + appName + ".apk"));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/vnd.android.package-archive");
        shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
        // The read grant lets the receiving app open the content URI without needing storage
        // access of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent chooserIntent = Intent.createChooser(shareIntent, "Share APK");
        
        // Request codes 1, 3 and 2 keep the three PendingIntents apart, so FLAG_UPDATE_CURRENT on
        // one never rewrites another.
        PendingIntent sharePendingIntent = PendingIntent.getActivity(
        context, 3, chooserIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        

        Intent dismissIntent = new Intent(context, NotificationDismissReceiver.class);
        // Naming both the receiver class and the action means only NotificationDismissReceiver
        // gets this broadcast.
        dismissIntent.setAction("com.fentevel.apptoapk.DISMISS");

        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 2, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        Bitmap appIcon = getAppIconBitmap(context, packageName);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.app)
        .setContentTitle(newApkName)
        .setContentText(info)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .addAction(R.drawable.ic_storage, context.getString(R.string.notification_button_storage_folder), storagePendingIntent)
        .addAction(R.drawable.ic_share, context.getString(R.string.notification_button_share_apk), sharePendingIntent)
        .addAction(R.drawable.ic_close, context.getString(R.string.notification_button_dismiss), dismissPendingIntent);

        // Without an icon bitmap, the notice shows only text and actions. bigLargeIcon with null
        // hides the large icon while the notice is expanded, so the icon appears once, as the big
        // picture. The cast picks the Bitmap overload.
        if (appIcon != null) {
            builder.setLargeIcon(appIcon);
            builder.setStyle(new NotificationCompat.BigPictureStyle()
            .bigPicture(appIcon)
            .bigLargeIcon((Bitmap) null));
        }

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
    
    private static Bitmap getAppIconBitmap(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Drawable iconDrawable = pm.getApplicationIcon(pm.getApplicationInfo(packageName, 0));
            // Only BitmapDrawable icons are converted. Other drawable types, such as adaptive
            // icons, give null, and so does an unknown package, whose lookup throws and is caught.
            if (iconDrawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) iconDrawable).getBitmap();
            }
        } catch (Exception ignored) {}
        return null;
    }
    
    private static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return "App"; 
        }
    } 
    
    private static void createNotificationChannel(Context context) {
        // The channel id differs from MyNotification's, so the user can mute the two kinds of
        // notice separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Export Apk Notification";
            String description = "This notification shows exported APK info and actions.";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    
} // extracting Notification End
