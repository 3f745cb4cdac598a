/*
 * Robolectric tests of the launcher splash: its timed hand-off to ApkPerActivity with a fade, the
 * listing the home then shows, and its night background colour.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the launcher splash hands on to the home after 1500 ms. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensHomeWithFadeAndFinishes() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(splash);

		// At 1400 ms the hand-off has not happened; the next 100 ms reach 1500 ms, and by then it
		// must have.
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertNull(shadow.getNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(ApkPerActivity.class.getName(), next.getComponent().getClassName());
		// The fade_in enter animation and finishing the splash are part of the hand-off.
		assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertTrue(splash.isFinishing());

		// The user's Download folder holds a picture and a clip; the user allows storage access.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		new FileOutputStream(new File(downloads, "photo.png")).close();
		new FileOutputStream(new File(downloads, "clip.mp4")).close();
		// Permissions are granted on the application before the home is built, so its onCreate
		// lists the folder at once.
		shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The home is started with the very intent the splash sent.
		ActivityController<ApkPerActivity> home = Robolectric.buildActivity(ApkPerActivity.class, next).setup();
		ListView list = home.get().findViewById(R.id.listview1);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			shown.append(i == 0 ? "" : ", ").append(list.getItemAtPosition(i));
		}
		// Printed for the test log only; the assertion below is the check.
		System.out.println("Screen: " + home.get().getClass().getSimpleName() + ", listing: " + shown);
		// Name order puts clip.mp4 before photo.png.
		assertEquals("clip.mp4, photo.png", shown.toString());
	}

	@Test
	@Config(qualifiers = "night")
	public void splashTakesDarkColoursAtNight() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		ColorDrawable background = (ColorDrawable) splash.findViewById(R.id.linear1).getBackground();
		// The night qualifier puts the configuration in night mode; 0xFF1C1B20 is the same dark
		// colour ApkPerActivity sets on linear1 at night.
		assertEquals(0xFF1C1B20, background.getColor());
	}
}
