/*
 * Robolectric test that puts empty files in the Download folder, starts ApkPerActivity, and checks
 * the listing, the intent or preference each tap produces, and the reload on resume.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the home lists the media in Download and hands on to the viewer, the player and the trash. */
@RunWith(RobolectricTestRunner.class)
public class ApkPerActivityTest {

	private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	@Before
	public void allowStorage() {
		// Granted before setup so onCreate builds the list directly instead of requesting
		// permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		downloads.mkdirs();
	}

	private String path(String name) throws Exception {
		File file = new File(downloads, name);
		// Empty files are enough, since the home only looks at names.
		new FileOutputStream(file).close();
		return file.getAbsolutePath();
	}

	@Test
	public void listsMediaAndHandsEachTapOn() throws Exception {
		String video = path("b.mp4");
		String second = path("c.JPG");
		String first = path("a.png");
		path("notes.txt");
		// setup runs create, start and resume, so the list is loaded before any check.
		ActivityController<ApkPerActivity> controller = Robolectric.buildActivity(ApkPerActivity.class).setup();
		ApkPerActivity home = controller.get();
		ListView list = home.findViewById(R.id.listview1);
		// notes.txt is left out, leaving three; name order puts a.png, b.mp4, c.JPG at positions 0
		// to 2, whatever order they were created in.
		assertEquals(3, list.getCount());
		assertEquals("b.mp4", list.getItemAtPosition(1));

		shadowOf(list).performItemClick(2);
		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(PpppActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets all three paths in list order, the video too, with the tapped index 2
		// for c.JPG.
		assertEquals(new ArrayList<>(Arrays.asList(first, video, second)), viewer.getStringArrayListExtra("mediaList"));
		assertEquals(2, viewer.getIntExtra("pos", -1));

		shadowOf(list).performItemClick(1);
		assertEquals(VideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The player's path travels through preference "a" of file "f".
		assertEquals(video, home.getSharedPreferences("f", Context.MODE_PRIVATE).getString("a", ""));

		home.findViewById(R.id.button1).performClick();
		assertEquals(TrashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Files gone elsewhere drop out when the home comes back.
		new File(first).delete();
		new File(video).delete();
		new File(second).delete();
		// Pause and resume run onResume, which reloads the now empty folder.
		controller.pause().resume();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.textview1).getVisibility());
	}
}
