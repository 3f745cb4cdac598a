/*
 * Drives the video player under Robolectric. Before each test, an empty movie.mp4 in Downloads is
 * named in preferences "f" under key "a", and ShadowMediaPlayer is given its duration. The
 * activity is then started and the texture's surface callback is fired by hand, so the activity
 * opens and starts its player. Tests work the play controls, touch gestures, picture-in-picture,
 * screenshots and the more-options popup, reading the activity's private mediaPlayer field by
 * reflection. The AllFilesAccess shadow, active for the whole class, decides what the
 * all-files-access check returns. RenderedFrame is added for one screenshot test so the texture
 * has a frame to save.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 5 to 5b: the video player, after the home puts the video's path under "f"/"a". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideActivityTest.AllFilesAccess.class)
public class VideActivityTest {

	private File video;
	/**
	 * Rebuilt by the unprepared-player test, so player() and text() read whichever activity was
	 * built last.
	 */
	private ActivityController<VideActivity> controller;

	@Before
	public void openVideo() throws Exception {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		folder.mkdirs();
		video = new File(folder, "movie.mp4");
		new FileOutputStream(video).close();
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the path is stored before the activity is built and
		// reads it.
		app.getSharedPreferences("f", Context.MODE_PRIVATE).edit().putString("a", video.getAbsolutePath()).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The device's media framework would know the clip's length: 10 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		controller = Robolectric.buildActivity(VideActivity.class).setup();
		// The renderer makes the TextureView's surface available.
		TextureView texture = controller.get().findViewById(R.id.texture_view);
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		// Runs what the surface callback posted, so playback has begun when each test starts.
		ShadowLooper.idleMainLooper();
	}

	private MediaPlayer player() throws Exception {
		// Reads the private field by name; renaming mediaPlayer in the activity breaks every test
		// that calls this.
		Field field = VideActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(controller.get());
	}

	private String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	/** The host's all-files-access switch, which Robolectric's Environment cannot read on API 35. */
	@Implements(Environment.class)
	public static class AllFilesAccess extends ShadowEnvironment {
		/**
		 * Static, so the value carries over from one test to the next. Each test that relies on it
		 * sets it first.
		 */
		static boolean granted;

		@Implementation
		protected static boolean isExternalStorageManager() {
			return granted;
		}
	}

	private View popupRow(int id) {
		// Opens a fresh popup from the cost_screen button on every call and looks the row up in
		// the newest popup window.
		controller.get().findViewById(R.id.cost_screen).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return popup.findViewById(id);
	}

	/** Sends a one-finger drag on bg from (x, y1) to (x, y2), then lifts. */
	private void drag(float x, float y1, float x2, float y2) {
		View bg = controller.get().findViewById(R.id.bg);
		long down = SystemClock.uptimeMillis();
		bg.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (x + x2) / 2, (y1 + y2) / 2, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
		bg.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void playsWithControlsSeekingAndPauseOnLeave() throws Exception {
		assertTrue(player().isPlaying());
		assertEquals("movie.mp4", text(R.id.textview1));
		assertEquals("00:10", text(R.id.t2));
		SeekBar seekBar = controller.get().findViewById(R.id.seekbar1);
		// The seek bar's max is the duration in milliseconds, 10,000.
		assertEquals(10000, seekBar.getMax());

		controller.get().findViewById(R.id.play_pause).performClick();
		assertFalse(player().isPlaying());
		controller.get().findViewById(R.id.play_pause).performClick();
		assertTrue(player().isPlaying());

		// Backward from 0 stays at 0.
		controller.get().findViewById(R.id.backward).performClick();
		assertEquals(0, seekBar.getProgress());
		player().seekTo(8500);
		ShadowLooper.idleMainLooper();
		// Forward from 8,500 with the 3,000 ms step seen below gives 11,500, clamped to the 10,000
		// ms end.
		controller.get().findViewById(R.id.forword).performClick();
		assertEquals(10000, seekBar.getProgress());
		assertEquals("00:10", text(R.id.t1));
		player().seekTo(5000);
		ShadowLooper.idleMainLooper();
		controller.get().findViewById(R.id.backward).performClick();
		// 5,000 − 3,000 = 2,000 ms, shown as 00:02.
		assertEquals(2000, seekBar.getProgress());
		assertEquals("00:02", text(R.id.t1));

		seekBar.setProgress(7000);
		// Seeking happens when tracking stops. The listener is called by hand, and the player must
		// land within 100 ms of 7,000.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		ShadowLooper.idleMainLooper();
		assertEquals(7000, player().getCurrentPosition(), 100);

		// Leaving pauses playback. Moving the player to 4,000 ms while paused checks that resume
		// refreshes the seek bar and the time from the player.
		controller.pause();
		assertFalse(player().isPlaying());
		player().seekTo(4000);
		ShadowLooper.idleMainLooper();
		controller.resume();
		assertEquals(4000, seekBar.getProgress());
		assertEquals("00:04", text(R.id.t1));
	}

	@Test
	public void tapTogglesControlsAndSwipesSetVolumeAndBrightness() throws Exception {
		View controls = controller.get().findViewById(R.id.control);
		// A tap hides the controls when they are shown and shows them when they are hidden.
		drag(100, 100, 100, 100);
		assertEquals(View.GONE, controls.getVisibility());
		drag(100, 100, 100, 100);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// A real-time wait of 3.2 s; the controls are expected to have hidden themselves by then.
		Thread.sleep(3200);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, controls.getVisibility());

		int width = controller.get().getResources().getDisplayMetrics().widthPixels;
		int height = controller.get().getResources().getDisplayMetrics().heightPixels;
		AudioManager audio = controller.get().getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Vertical swipes on the right half set the media volume. A swipe across 80 % of the
		// height upward reaches the maximum, and the same swipe downward reaches 0.
		drag(width * 0.75f, height * 0.9f, width * 0.75f, height * 0.1f);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		drag(width * 0.75f, height * 0.1f, width * 0.75f, height * 0.9f);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		drag(width * 0.25f, height * 0.6f, width * 0.25f, height * 0.5f);
		// Swipes on the left half set window brightness. A rise of a tenth of the height gives the
		// expected 0.5 + 0.2, and full-length swipes clamp at 1 and 0.
		assertEquals(0.5f + 0.2f, controller.get().getWindow().getAttributes().screenBrightness, 0.02f);
		drag(width * 0.25f, height * 0.9f, width * 0.25f, height * 0.1f);
		assertEquals(1f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
		drag(width * 0.25f, height * 0.1f, width * 0.25f, height * 0.9f);
		assertEquals(0f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void pinchZoomsUpToThreeTimesAndPanStaysInBounds() {
		View bg = controller.get().findViewById(R.id.bg);
		TextureView texture = controller.get().findViewById(R.id.texture_view);
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		// Pointer x pairs for each event, both at y 200. The gap grows from 20 to 320 px, a span
		// ratio of 16, so the zoom must clamp at 3x.
		float[][] steps = {{150, 170}, {150, 170}, {100, 220}, {20, 300}, {0, 320}};
		// The second event puts pointer 1 down, with its index encoded above
		// ACTION_POINTER_INDEX_SHIFT; the first event carries only pointer 0.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		for (int i = 0; i < steps.length; i++) {
			MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
			MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
			a.x = steps[i][0];
			a.y = 200;
			b.x = steps[i][1];
			b.y = 200;
			int count = i == 0 ? 1 : 2;
			bg.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], count, ids, new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(texture.getScaleX() > 1f);
		assertTrue(texture.getScaleX() <= 3f);

		// Largest allowed shift either way, half the overflow: for example, a 320 px wide texture
		// at 3x gives 320 × 2 / 2 = 320 px.
		float maxPan = texture.getWidth() * (texture.getScaleX() - 1) / 2;
		// A 290 px drag to the right must stop at that bound.
		drag(10, 200, 300, 200);
		assertEquals(maxPan, texture.getTranslationX(), 0.5f);
	}

	@Test
	public void closingWithAnUnpreparedPlayerDoesNotCrash() throws Exception {
		File broken = new File(video.getParentFile(), "broken.mp4");
		new FileOutputStream(broken).close();
		// setDataSource on broken.mp4 throws this IOException, so the player is never prepared.
		ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("unreadable"));
		RuntimeEnvironment.getApplication().getSharedPreferences("f", Context.MODE_PRIVATE).edit().putString("a", broken.getAbsolutePath()).commit();
		controller = Robolectric.buildActivity(VideActivity.class).setup();
		TextureView texture = controller.get().findViewById(R.id.texture_view);
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		// A device's player throws on stop() before it is prepared.
		shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// Passes if pausing, stopping and destroying do not throw while the shadow asserts on
		// calls that are invalid for the unprepared player.
		controller.pause().stop().destroy();
	}

	@Test
	public void pictureInPictureKeepsPlayingWhenLeft() throws Exception {
		controller.get().findViewById(R.id.pip).performClick();
		assertTrue(controller.get().isInPictureInPictureMode());
		// In picture-in-picture, onPause must leave playback running.
		controller.pause();
		assertTrue(player().isPlaying());
	}

	/** The renderer's side: a TextureView with a drawn frame. */
	@Implements(TextureView.class)
	public static class RenderedFrame extends ShadowTextureView {
		@Implementation
		protected Bitmap getBitmap() {
			// A blank 32 × 18 frame, enough to give the activity a bitmap to save.
			return Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
		}
	}

	@Test
	public void screenshotWithoutAFrameSaysSo() {
		// Without the RenderedFrame shadow, the test expects the failure toast.
		controller.get().findViewById(R.id.rooted).performClick();
		assertEquals("Could not capture screenshot.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = RenderedFrame.class)
	public void screenshotSavesTheFrameAndPreviewsItForThreeSeconds() {
		controller.get().findViewById(R.id.rooted).performClick();
		// Exactly one .jpg is expected in this DCIM subfolder, and the first broadcast must be a
		// media-scanner request.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "APP TO APK SHARE EXTORTOR/SCREENSHOT");
		File[] shots = folder.listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg"));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		View card = controller.get().findViewById(R.id.screenshotPreviewCard);
		assertEquals(View.VISIBLE, card.getVisibility());

		controller.get().findViewById(R.id.screenshotPreview).performClick();
		// Tapping the preview opens the image with ACTION_VIEW through the app's FileProvider
		// authority.
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("com.fentevel.apptoapk.provider", open.getData().getAuthority());

		// Advances the looper clock 3 s so the delayed hide of the preview card runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, card.getVisibility());
	}

	@Test
	public void moreOptionsAskForAllFilesAccessFirst() {
		AllFilesAccess.granted = false;
		TextView delete = (TextView) popupRow(R.id.tx1);
		assertEquals(controller.get().getString(R.string.Deletee), delete.getText().toString());
		assertNotNull(delete.getTypeface());
		((View) delete.getParent()).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.t_action).performClick();
		Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
		assertEquals(Uri.parse("package:com.fentevel.apptoapk"), settings.getData());
		assertTrue(video.exists());
	}

	@Test
	public void moreOptionsDeleteRenameAndShareWithAccess() throws Exception {
		AllFilesAccess.granted = true;
		// lin2 shares the video: a chooser wrapping ACTION_SEND with a content URI from the app's
		// provider.
		popupRow(R.id.lin2).performClick();
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.fentevel.apptoapk.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

		popupRow(R.id.lin3).performClick();
		android.app.Dialog rename = ShadowDialog.getLatestDialog();
		EditText path = rename.findViewById(R.id.edittext1);
		EditText name = rename.findViewById(R.id.e_content);
		assertEquals(video.getAbsolutePath(), path.getText().toString());
		assertEquals("movie.mp4", name.getText().toString());
		// The name is emptied first and that error is reported. With both fields then empty, the
		// path error wins, so the path is checked before the name.
		name.setText("");
		rename.findViewById(R.id.lin_action).performClick();
		assertEquals("Enter new file name", name.getError().toString());
		path.setText("");
		rename.findViewById(R.id.lin_action).performClick();
		assertEquals("Enter files path/name", path.getError().toString());
		assertTrue(video.exists());

		File taken = new File(video.getParentFile(), "taken.mp4");
		try (FileOutputStream out = new FileOutputStream(taken)) {
			out.write(1);
		}
		popupRow(R.id.lin3).performClick();
		rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.e_content)).setText("taken.mp4");
		// Renaming onto an existing file must fail with the IOException text in the toast, leaving
		// both files unchanged.
		rename.findViewById(R.id.lin_action).performClick();
		assertTrue(video.exists());
		assertEquals(1, taken.length());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.IOException"));

		popupRow(R.id.lin3).performClick();
		rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.e_content)).setText("film.mp4");
		// A free name renames the file, confirms with a toast and updates the title.
		rename.findViewById(R.id.lin_action).performClick();
		assertFalse(video.exists());
		File renamed = new File(video.getParentFile(), "film.mp4");
		assertTrue(renamed.exists());
		assertEquals("Rename success", ShadowToast.getTextOfLatestToast());
		assertEquals("film.mp4", text(R.id.textview1));

		popupRow(R.id.lin1).performClick();
		android.app.Dialog delete = ShadowDialog.getLatestDialog();
		assertEquals("film.mp4", ((TextView) delete.findViewById(R.id.t_text)).getText().toString());
		// Confirming delete removes the renamed file and finishes the activity.
		delete.findViewById(R.id.lin_action).performClick();
		assertFalse(renamed.exists());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void formatsDurationsAndFitsTheVideoToTheScreen() {
		VideActivity activity = controller.get();
		// Under an hour gives mm:ss. 3,725,000 ms is 1 h 2 min 5 s, and hours do not wrap at 24,
		// so 25 h gives 25:00:00.
		assertEquals("00:00", activity._formatDuration(0));
		assertEquals("01:05", activity._formatDuration(65000));
		assertEquals("01:02:05", activity._formatDuration(3725000));
		assertEquals("25:00:00", activity._formatDuration(25 * 3600000L));

		TextureView texture = activity.findViewById(R.id.texture_view);
		android.util.DisplayMetrics screen = new android.util.DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
		// A video four times wider than the screen's aspect fits the width, so its height is a
		// quarter of the screen height.
		activity._adjustAspectRatio(screen.widthPixels * 4, screen.heightPixels);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) texture.getLayoutParams();
		assertEquals(screen.widthPixels, params.width);
		assertEquals(screen.heightPixels / 4, params.height);

		// A video twice as tall fits the height, so its width is half the screen width.
		activity._adjustAspectRatio(screen.widthPixels, screen.heightPixels * 2);
		assertEquals(screen.heightPixels, params.height);
		assertEquals(screen.widthPixels / 2, params.width);

		// A zero width leaves the layout as it was, still half the screen width from the call
		// above.
		activity._adjustAspectRatio(0, 100);
		assertEquals(screen.widthPixels / 2, texture.getLayoutParams().width);
	}
}
