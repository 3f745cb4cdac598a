/*
 * Robolectric tests for PpppActivity, each started with the same "mediaList" and "pos" extras the
 * home sends. Helpers write real PNGs or short byte files into the Download folder, start the
 * activity, and reach into its views: the ViewPager2's page holders, the latest dialog, the
 * snackbar text and the chooser's wrapped intent. The tests cover paging and playback, bar
 * toggling, renaming, editing, details, sharing, deletion, moving to trash and the size and
 * duration formatters.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 3 to 3f: the media viewer, started as the home starts it. */
@RunWith(RobolectricTestRunner.class)
public class PpppActivityTest {

	private final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

	private File png(String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40 x 30 PNG, so image decoding works and the details test can expect "40 x
			// 30".
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private File bytes(String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Eight fixed bytes; when a file of them is named as a video, the details test expects
			// N/A for quality and duration.
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		return file;
	}

	private PpppActivity start(int pos, File... files) {
		ArrayList<String> paths = new ArrayList<>();
		for (File file : files) {
			paths.add(file.getAbsolutePath());
		}
		Intent intent = new Intent().putStringArrayListExtra("mediaList", paths).putExtra("pos", pos);
		PpppActivity activity = Robolectric.buildActivity(PpppActivity.class, intent).setup().get();
		// Idling lets work the pager posted during setup run before any view is inspected.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private String text(PpppActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String snackbar(PpppActivity activity) {
		// Idled first so a snackbar queued by the last action is shown; its text is found by
		// Material's snackbar_text id in the decor view.
		ShadowLooper.idleMainLooper();
		TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
		return text.getText().toString();
	}

	private MediaPagerAdapter.MediaViewHolder holder(PpppActivity activity, int position) {
		ViewPager2 pager = activity.findViewById(R.id.viewPager);
		// ViewPager2 keeps its pages in an inner RecyclerView, its first child; the holder is null
		// for a position that has not been laid out.
		return (MediaPagerAdapter.MediaViewHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
	}

	private AlertDialog click(PpppActivity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		// Returns whatever dialog opened last, cast to the AppCompat AlertDialog the viewer is
		// expected to use.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent chosen(PpppActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share and edit are expected to go through a chooser; the tests check the wrapped target
		// intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void pagerShowsMediaCountsSwipesPlaysAndTogglesBars() throws Exception {
		File video = bytes("clip.mp4");
		File image = png("photo.png");
		PpppActivity activity = start(0, video, image);
		// The title reads position plus one over the count, and pathname shows the bare file name.
		assertEquals("1 / 2", text(activity, R.id.txtTitle));
		assertEquals("clip.mp4", text(activity, R.id.pathname));

		MediaPagerAdapter.MediaViewHolder videoPage = holder(activity, 0);
		// Before playback, a video page shows its image view with a PlayIconDrawable on top.
		assertEquals(View.VISIBLE, videoPage.imageView.getVisibility());
		assertEquals(View.VISIBLE, videoPage.playIcon.getVisibility());
		assertTrue(videoPage.playIcon.getDrawable() instanceof PlayIconDrawable);
		// Tapping play swaps the image for the VideoView and starts it.
		videoPage.playIcon.performClick();
		assertEquals(View.VISIBLE, videoPage.videoView.getVisibility());
		assertEquals(View.GONE, videoPage.imageView.getVisibility());
		assertTrue(videoPage.videoView.isPlaying());

		((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		assertEquals("2 / 2", text(activity, R.id.txtTitle));
		assertEquals("photo.png", text(activity, R.id.pathname));
		// Leaving the page must stop the video and bring the play icon back.
		assertFalse(videoPage.videoView.isPlaying());
		assertEquals(View.VISIBLE, videoPage.playIcon.getVisibility());

		// A tap on the image hides both bars and a second tap shows them again; 500 ms of idling
		// lets the bar animation finish before visibility is read.
		holder(activity, 1).imageView.performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.topBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottomBar).getVisibility());
		holder(activity, 1).imageView.performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topBar).getVisibility());
	}

	@Test
	public void renameRefusesBadNamesAndRenamesInItsFolder() throws Exception {
		File image = png("holiday.png");
		PpppActivity activity = start(0, image);

		// imageview1 opens the rename dialog with the name split into an editable base and a fixed
		// extension.
		AlertDialog dialog = click(activity, R.id.imageview1);
		assertEquals("holiday", ((EditText) dialog.findViewById(R.id.et_new_filename)).getText().toString());
		assertEquals(".png", ((TextView) dialog.findViewById(R.id.tv_extension)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_new_filename)).setText("  ");
		// A blank name is refused, so a name of spaces only counts as empty.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.rename_error_empty), snackbar(activity));

		// Names with either kind of slash are refused and the file stays put.
		for (String bad : new String[] {"a/b", "a\\b"}) {
			dialog = click(activity, R.id.imageview1);
			((EditText) dialog.findViewById(R.id.et_new_filename)).setText(bad);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(activity.getString(R.string.rename_error_invalid_chars), snackbar(activity));
			assertTrue(image.exists());
		}

		File other = png("taken.png");
		long otherLength = other.length();
		dialog = click(activity, R.id.imageview1);
		((EditText) dialog.findViewById(R.id.et_new_filename)).setText("taken");
		// Renaming onto an existing name fails without touching either file or the shown name.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.rename_failure), snackbar(activity));
		assertTrue(image.exists());
		assertEquals(otherLength, other.length());
		assertEquals("holiday.png", text(activity, R.id.pathname));

		dialog = click(activity, R.id.imageview1);
		((EditText) dialog.findViewById(R.id.et_new_filename)).setText("beach");
		// A good name renames within the same folder and keeps the .png extension; the page name
		// updates while the count stays 1 / 1.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(image.exists());
		assertTrue(new File(folder, "beach.png").exists());
		assertEquals("beach.png", text(activity, R.id.pathname));
		assertEquals("1 / 1", text(activity, R.id.txtTitle));
		assertEquals(activity.getString(R.string.rename_success), snackbar(activity));

		// With the file gone, the button only shows a not-found message.
		new File(folder, "beach.png").delete();
		activity.findViewById(R.id.imageview1).performClick();
		assertEquals(activity.getString(R.string.rename_file_not_found), snackbar(activity));
	}

	@Test
	public void renameSplitsOnlyTheLastExtensionAndKeepsHiddenNames() throws Exception {
		// a.b.mp4 splits at its last dot; .nomedia, whose only dot leads, stays whole with an
		// empty extension.
		PpppActivity activity = start(0, bytes("a.b.mp4"), bytes(".nomedia"));
		AlertDialog dialog = click(activity, R.id.imageview1);
		assertEquals("a.b", ((EditText) dialog.findViewById(R.id.et_new_filename)).getText().toString());
		assertEquals(".mp4", ((TextView) dialog.findViewById(R.id.tv_extension)).getText().toString());
		dialog.dismiss();

		((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		dialog = click(activity, R.id.imageview1);
		assertEquals(".nomedia", ((EditText) dialog.findViewById(R.id.et_new_filename)).getText().toString());
		assertEquals("", ((TextView) dialog.findViewById(R.id.tv_extension)).getText().toString());
	}

	@Test
	public void editWithOpensAChooserThroughTheFileProviderAndRefusesOthers() throws Exception {
		File image = png("edit.png");
		PpppActivity activity = start(0, image, bytes("notes.txt"));
		activity.findViewById(R.id.imageview2).performClick();
		Intent edit = chosen(activity);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("image/*", edit.getType());
		assertEquals("content", edit.getData().getScheme());
		assertEquals("com.fentevel.apptoapk.provider", edit.getData().getAuthority());
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		assertEquals(grants, edit.getFlags() & grants);

		((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		// A text file gets the unsupported-type message instead of a chooser.
		activity.findViewById(R.id.imageview2).performClick();
		assertEquals(activity.getString(R.string.editor_unsupported_type), snackbar(activity));

		((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(0, false);
		// Once the file is deleted, edit gives the not-found message.
		image.delete();
		activity.findViewById(R.id.imageview2).performClick();
		assertEquals(activity.getString(R.string.editor_file_not_found), snackbar(activity));
	}

	@Test
	public void detailsShowResolutionForImagesAndNaForUnreadableVideos() throws Exception {
		File image = png("detail.png");
		PpppActivity activity = start(0, image, bytes("broken.mp4"));
		// imageview5 opens a details sheet showing the name, the folder, the size formatted by
		// _formatFileSize, and a date.
		activity.findViewById(R.id.imageview5).performClick();
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("detail.png", ((TextView) sheet.findViewById(R.id.tv_filename)).getText().toString());
		assertEquals(folder.getAbsolutePath(), ((TextView) sheet.findViewById(R.id.tv_location)).getText().toString());
		assertEquals(activity._formatFileSize(image.length()), ((TextView) sheet.findViewById(R.id.tv_filesize)).getText().toString());
		assertFalse(((TextView) sheet.findViewById(R.id.tv_date)).getText().toString().isEmpty());
		// Images show the image block with their decoded resolution and hide the video block.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.image_details_layout).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.video_details_layout).getVisibility());
		assertEquals("40 x 30", ((TextView) sheet.findViewById(R.id.tv_resolution)).getText().toString());

		((ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		activity.findViewById(R.id.imageview5).performClick();
		sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.video_details_layout).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.image_details_layout).getVisibility());
		// An undecodable video shows the video block with N/A for quality and duration.
		assertEquals("N/A", ((TextView) sheet.findViewById(R.id.tv_quality)).getText().toString());
		assertEquals("N/A", ((TextView) sheet.findViewById(R.id.tv_duration)).getText().toString());
	}

	@Test
	public void shareSendsTheFileProviderUri() throws Exception {
		PpppActivity activity = start(0, png("share.png"));
		activity.findViewById(R.id.btnShare).performClick();
		Intent send = chosen(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.fentevel.apptoapk.provider", stream.getAuthority());
		// Share sends the file through the app's FileProvider; the URI path ends in the file name.
		assertTrue(stream.getPath().endsWith("/share.png"));
	}

	@Test
	public void deleteRemovesFileAndPageAndClosesAfterTheLast() throws Exception {
		File first = png("one.png");
		File second = png("two.png");
		PpppActivity activity = start(0, first, second);
		// The positive button deletes for good; the page goes and the next file takes its place.
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_POSITIVE);
		assertFalse(first.exists());
		assertEquals("1 / 1", text(activity, R.id.txtTitle));
		assertEquals("two.png", text(activity, R.id.pathname));
		assertFalse(activity.isFinishing());

		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_POSITIVE);
		assertFalse(second.exists());
		// Deleting the only remaining file finishes the viewer.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteThatFailsKeepsThePageAndSaysSo() throws Exception {
		// A folder that still holds a file cannot be deleted.
		File stuck = new File(folder, "stuck.png");
		new File(stuck, "inside").mkdirs();
		PpppActivity activity = start(0, stuck, png("other.png"));
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_POSITIVE);
		assertTrue(stuck.exists());
		// The failed delete keeps the page and the count, and shows delete_failure3.
		assertEquals("1 / 2", text(activity, R.id.txtTitle));
		assertEquals(activity.getString(R.string.delete_failure3), snackbar(activity));
	}

	@Test
	public void moveToTrashRecordsTheFileAndKeepsItWhenTheMoveFails() throws Exception {
		File image = png("keep.png");
		File video = bytes("film.mkv");
		PpppActivity activity = start(0, image, video);
		// The neutral button moves the file to trash. It lands in .TreshBeen/Images under the
		// app's external files folder, and a database row pairs the trashed and original paths.
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_NEUTRAL);
		File trashed = new File(activity.getExternalFilesDir(null), ".TreshBeen/Images/keep.png");
		assertFalse(image.exists());
		assertTrue(trashed.exists());
		assertEquals("1 / 1", text(activity, R.id.txtTitle));
		HashMap<String, String> row = new TrashDbHelper(activity).getVerifiedTrashFiles().get(0);
		assertEquals(trashed.getAbsolutePath(), row.get("trashed_path"));
		assertEquals(image.getAbsolutePath(), row.get("original_path"));

		// A plain file standing where the Videos folder would go makes the move fail.
		new File(activity.getExternalFilesDir(null), ".TreshBeen/Videos").createNewFile();
		// The failed move keeps the video and its page, and shows delete_failure2.
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(video.exists());
		assertEquals("1 / 1", text(activity, R.id.txtTitle));
		assertEquals(activity.getString(R.string.delete_failure2), snackbar(activity));
	}

	@Test
	public void moveToTrashKeepsAnEarlierTrashedFileOfTheSameName() throws Exception {
		File first = png("same.png");
		long firstLength = first.length();
		new File(folder, "sub").mkdirs();
		File second = new File(folder, "sub/same.png");
		new FileOutputStream(second).close();
		// Two files named same.png in different folders are trashed in turn; the second gets a 1_
		// prefix so the first keeps its content.
		PpppActivity activity = start(0, first, second);
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_NEUTRAL);
		press(click(activity, R.id.btnDelete), DialogInterface.BUTTON_NEUTRAL);
		File images = new File(activity.getExternalFilesDir(null), ".TreshBeen/Images");
		assertEquals(firstLength, new File(images, "same.png").length());
		assertTrue(new File(images, "1_same.png").exists());
		assertEquals(2, new TrashDbHelper(activity).getVerifiedTrashFiles().size());
	}

	@Test
	public void titleAndRemovalEdges() throws Exception {
		// Started without extras, the viewer counts zero items.
		PpppActivity empty = Robolectric.buildActivity(PpppActivity.class).setup().get();
		assertEquals("0 / 0", text(empty, R.id.txtTitle));

		PpppActivity activity = start(0, png("last.png"));
		// Removing the last page directly also finishes the activity.
		activity._removeItemFromPager(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formatsSizesAndDurations() {
		PpppActivity activity = Robolectric.buildActivity(PpppActivity.class).setup().get();
		// Zero or negative sizes show 0 B; 1023 shows as 1,023 B, 1536 as 1.5 KB, and 1024^3 as 1
		// GB.
		assertEquals("0 B", activity._formatFileSize(0));
		assertEquals("0 B", activity._formatFileSize(-5));
		assertEquals("1,023 B", activity._formatFileSize(1023));
		assertEquals("1 KB", activity._formatFileSize(1024));
		assertEquals("1.5 KB", activity._formatFileSize(1536));
		assertEquals("1 GB", activity._formatFileSize(1024L * 1024 * 1024));
		// Leftover milliseconds are dropped, so 999 ms is 00:00; 3725000 ms is 1 h 2 min 5 s and
		// gets an hours field, while 65000 ms does not.
		assertEquals("00:00", activity._formatDuration(999));
		assertEquals("01:05", activity._formatDuration(65000));
		assertEquals("01:02:05", activity._formatDuration(3725000));
	}
}
