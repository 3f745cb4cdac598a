/*
 * Installs the application as the default handler for uncaught exceptions and keeps a static
 * reference to itself as the app context. A crash opens DebugActivity in a fresh task with the
 * stack trace in the "error" extra, then kills the process.
 */
package com.fentevel.apptoapk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

	private static Context mApplicationContext;

	@Override
	public void onCreate() {
		mApplicationContext = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
		super.onCreate();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Intent intent = new Intent(MyApplication.getContext(), DebugActivity.class);
		intent.putExtra("error", Log.getStackTraceString(error));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		Process.killProcess(Process.myPid());
		System.exit(1);
	}

	public static Context getContext() {
		return mApplicationContext;
	}
}
