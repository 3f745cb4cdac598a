/*
 * Robolectric tests for the app's notifications and crash handling. Each test calls a notification
 * helper on the real application, then reads the result back through the shadow
 * NotificationManager and the intents saved in PendingIntents. Broadcast actions are sent for
 * real, with the main looper idled so their receivers run. The last test drives the default
 * uncaught-exception handler with System.exit blocked, then builds DebugActivity from the intent
 * it started.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Jobs 6 to 8: export and progress notifications, their receivers, and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tracks notifications posted and cancelled through the application's NotificationManager, so
	 * size() counts the ones still showing.
	 */
	private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

	private Intent firedIntent(PendingIntent pendingIntent) {
		// Reads the Intent a PendingIntent wraps without sending it.
		return shadowOf(pendingIntent).getSavedIntent();
	}

	/** Fires a broadcast action as the system would: the receiver named in the manifest gets it. */
	private void fire(PendingIntent pendingIntent) throws Exception {
		pendingIntent.send();
		// The broadcast is delivered on the main looper, so idling it runs the receiver before the
		// next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void exportNotificationOpensTheExportFolder() {
		MyNotification.ShowNotification(app, "3 APKs exported", "Saved in Download/ApptoApk");
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("3 APKs exported", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Saved in Download/ApptoApk", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(NotificationCompat.PRIORITY_HIGH, notification.priority);
		Intent open = firedIntent(notification.contentIntent);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Tapping the notification should view the export folder through its documents provider
		// URI.
		assertEquals(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FApptoApk"), open.getData());
		assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel("Multiple_Export_Apk_Notification") != null);
	}

	@Test
	public void singleExportNotificationHasFolderShareAndDismiss() throws Exception {
		SingleMyNotification.ShowNotification(app, "Maps.apk", "Exported", "no.such.package");
		Notification notification = notifications.getNotification(101);
		assertEquals("Maps.apk", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(3, notification.actions.length);
		assertEquals(app.getString(R.string.notification_button_storage_folder), notification.actions[0].title.toString());
		assertEquals(app.getString(R.string.notification_button_share_apk), notification.actions[1].title.toString());

		// The share action is expected to wrap a chooser whose EXTRA_INTENT is the ACTION_SEND
		// intent.
		Intent share = firedIntent(notification.actions[1].actionIntent).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.fentevel.apptoapk.provider", apk.getAuthority());
		// Even for a package that is not installed, the shared URI goes through the app's
		// FileProvider and ends in App.apk under Download/ApptoApk.
		assertTrue(apk.getPath().endsWith("/Download/ApptoApk/App.apk"));

		assertEquals(app.getString(R.string.notification_button_dismiss), notification.actions[2].title.toString());
		// Dismiss is a broadcast, so it is fired for real and must leave no notification behind.
		fire(notification.actions[2].actionIntent);
		assertEquals(0, notifications.size());
	}

	@Test
	public void progressNotificationUpdatesAndItsCancelActionRemovesIt() throws Exception {
		NotificationHelper helper = new NotificationHelper(app);
		helper.showDeleteNotification(10);
		Notification notification = notifications.getNotification(NotificationHelper.NOTIFICATION_ID);
		// Ongoing, so the user cannot swipe it away while deletion runs.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(10, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

		helper.updateNotificationProgress(10, 3);
		notification = notifications.getNotification(NotificationHelper.NOTIFICATION_ID);
		assertEquals(3, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		// Progress 3 of 10 must show as text ending in "3 / 10".
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("3 / 10"));

		helper.cancelDeleteNotification();
		assertEquals(0, notifications.size());

		helper.showDeleteNotification(2);
		// Action 0 of a fresh progress notification is the cancel action; firing it should reach a
		// receiver that cancels NOTIFICATION_ID, as DeletionCancelReceiver does.
		fire(notifications.getNotification(NotificationHelper.NOTIFICATION_ID).actions[0].actionIntent);
		assertEquals(0, notifications.size());
	}

	@Test
	public void uncaughtExceptionOpensTheCrashScreenWithTheTrace() {
		SecurityManager previous = System.getSecurityManager();
		// Turns System.exit into a SecurityException so the handler's exit cannot end the test
		// JVM. The empty checkPermission lets every other check pass, including resetting the
		// manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException expected) {
			// The handler is expected to exit with status 1 after starting the crash screen.
			assertEquals("exit 1", expected.getMessage());
		} finally {
			// Restored in finally so later tests run without the blocking manager.
			System.setSecurityManager(previous);
		}
		Intent crash = shadowOf(app).getNextStartedActivity();
		assertEquals(DebugActivity.class.getName(), crash.getComponent().getClassName());
		// Exactly these two flags: a new task, needed when starting from a non-activity context,
		// with the old task cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, crash.getFlags());
		assertTrue(crash.getStringExtra("error").contains("IllegalStateException: boom"));

		DebugActivity screen = Robolectric.buildActivity(DebugActivity.class, crash).setup().get();
		// DebugActivity builds its views in code: the content root's first child is the
		// ScrollView, whose only child is the trace TextView.
		ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		TextView trace = (TextView) scroll.getChildAt(0);
		assertEquals(crash.getStringExtra("error"), trace.getText().toString());
	}
}
