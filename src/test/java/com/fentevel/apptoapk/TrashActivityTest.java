/*
 * Exercises the trash screen under Robolectric. The trash helper writes a 1,536-byte file into the
 * app's trash folder and records it in trash.db against an original path under home, then
 * backdates its timestamp. Each test then starts TrashActivity and lets its background work post
 * back through settle. It then checks the list, labels, selection toolbar and dialogs against both
 * the files on disk and the rows left in the database. Restores are expected to land at the
 * original path under home. The 30-day rule decides both the days-left labels and which files the
 * activity purges on resume.
 */
package com.fentevel.apptoapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 4d: the trash over rows that the viewer's "Move to trash" writes. */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

	/**
	 * One day in milliseconds, 86,400,000. Trash timestamps here are milliseconds since the epoch,
	 * except the seconds case in the last test.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * The rows name this folder as each file's original location. Restores are expected to
	 * recreate it, which is why one test first checks it is absent.
	 */
	private final File home = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "home");
	/**
	 * Opens the same trash.db the activity reads, so rows written here are what the screen lists,
	 * and rowCount sees what the screen leaves behind.
	 */
	private final TrashDbHelper db = new TrashDbHelper(RuntimeEnvironment.getApplication());

	/** Puts a file in the trash folder and its row in trash.db, trashed daysAgo days ago. */
	private File trash(String name, long daysAgo) throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".TreshBeen/Others");
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 1,536 bytes, which the list shows as 1536 / 1024 = "1.5 KB".
			out.write(new byte[1536]);
		}
		// Records the row first, then overwrites its timestamp below, matched by the trashed path.
		// File names must therefore be unique within a test.
		db.addFileToTrash(file.getAbsolutePath(), new File(home, name).getAbsolutePath());
		ContentValues values = new ContentValues();
		// Backdates the row: daysAgo 3 gives now minus 259,200,000 ms, which the screen shows as
		// 27 days left.
		values.put(TrashDbHelper.COLUMN_TIMESTAMP, System.currentTimeMillis() - daysAgo * DAY);
		SQLiteDatabase writable = db.getWritableDatabase();
		writable.update(TrashDbHelper.TABLE_TRASH, values, TrashDbHelper.COLUMN_TRASHED_PATH + " = ?", new String[] {file.getAbsolutePath()});
		writable.close();
		return file;
	}

	/** Lets the cleanup thread, the size threads and the AsyncTask finish and post back. */
	private static void settle() throws InterruptedException {
		// Fifteen rounds of a 20 ms sleep followed by a main-looper idle, about 300 ms in all.
		// Background work must finish within that time, and whatever it posts to the main thread
		// runs on the next idle.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private TrashActivity start() throws Exception {
		// setup() runs create, start and resume, so the purge of old rows and the first load both
		// happen before settle returns.
		TrashActivity activity = Robolectric.buildActivity(TrashActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Searches only the rows the RecyclerView has laid out, by their file-name text. A name with
	 * no row fails the test with an AssertionError.
	 */
	private View row(TrashActivity activity, String name) {
		RecyclerView list = activity.findViewById(R.id.recyclerview_trash);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text(row, R.id.tv_file_name).equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Counts rows straight from trash.db, independent of what the screen shows.
	 */
	private int rowCount() {
		Cursor cursor = db.getAllTrashedFiles();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void listsExistingFilesWithCountsAndDropsStaleRows() throws Exception {
		trash("app.apk", 0);
		trash("clip.mp4", 3);
		trash("pic.jpg", 0);
		// The row stays but its file is gone, so the activity is expected to drop this stale row:
		// three items listed and three rows left.
		trash("gone.png", 0).delete();
		TrashActivity activity = start();

		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerview_trash)).getAdapter().getItemCount());
		assertEquals("1 APKs   1 videos   1 images", text(activity.getWindow().getDecorView(), R.id.tv_file_counts));
		assertEquals(3, rowCount());
		View clip = row(activity, "clip.mp4");
		// Trashed 3 days ago: 30 − 3 = 27 days left.
		assertEquals("27 days left", text(clip, R.id.tv_days_left));
		assertEquals("1.5 KB", text(clip, R.id.tv_file_size));
		assertFalse(text(clip, R.id.tv_trash_date).isEmpty());
		assertEquals(View.GONE, activity.findViewById(R.id.linear_empty_view).getVisibility());
		assertTrue(activity.findViewById(R.id.btn_empty_trash).isEnabled());
		// Restore needs a selection, while empty-trash is enabled as soon as any file is listed.
		assertFalse(activity.findViewById(R.id.btn_restore).isEnabled());
	}

	@Test
	public void emptyTrashShowsTheEmptyViewAndDisablesButtons() throws Exception {
		TrashActivity activity = start();
		// With no rows, the empty view replaces the list and the counts line falls back to the
		// default message.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_empty_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_trash).getVisibility());
		assertFalse(activity.findViewById(R.id.btn_empty_trash).isEnabled());
		assertFalse(activity.findViewById(R.id.imageview4).isEnabled());
		assertEquals(activity.getString(R.string.trash_default_info_message), text(activity.getWindow().getDecorView(), R.id.tv_file_counts));
	}

	@Test
	public void resumeDeletesFilesOlderThanThirtyDays() throws Exception {
		// 31 days is past the 30-day limit, so the purge on resume deletes this file and its row.
		// The 29-day file stays with 30 − 29 = 1 day left.
		File old = trash("old.png", 31);
		File fresh = trash("fresh.png", 29);
		TrashActivity activity = start();
		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertEquals(1, rowCount());
		assertEquals("1 day left", text(row(activity, "fresh.png"), R.id.tv_days_left));
	}

	@Test
	public void selectionToolbarCountsSelectAllTogglesAndCloseOrBackClears() throws Exception {
		trash("a.png", 0);
		trash("b.png", 0);
		TrashActivity activity = start();
		View toolbar = activity.findViewById(R.id.linear_toolbar_selection);

		// A plain click on a row enters selection mode when nothing is selected; the long click
		// below adds a further row.
		row(activity, "a.png").performClick();
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertEquals("1 selected", text(toolbar, R.id.tv_selection_count));
		assertTrue(activity.findViewById(R.id.btn_restore).isEnabled());
		// Idles so the other rows rebind; in selection mode their more-options icons turn
		// INVISIBLE.
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, row(activity, "b.png").findViewById(R.id.iv_more_options).getVisibility());
		row(activity, "b.png").performLongClick();
		assertEquals("2 selected", text(toolbar, R.id.tv_selection_count));

		// Select-all with every row already selected clears the selection and closes the toolbar.
		// A second click selects both rows again.
		activity.findViewById(R.id.checkbox_select_all).performClick();
		assertEquals(View.GONE, toolbar.getVisibility());
		activity.findViewById(R.id.checkbox_select_all).performClick();
		assertEquals("2 selected", text(toolbar, R.id.tv_selection_count));

		activity.findViewById(R.id.iv_close_selection).performClick();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_toolbar_default).getVisibility());

		row(activity, "a.png").performClick();
		// Back during selection only clears it; the activity must not finish.
		activity.onBackPressed();
		assertEquals(View.GONE, toolbar.getVisibility());
		assertFalse(activity.isFinishing());

		// Outside selection, the empty-trash button opens the selection toolbar showing the fixed
		// selection_counttt text instead of a count.
		activity.findViewById(R.id.btn_empty_trash).performClick();
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		assertEquals(activity.getString(R.string.selection_counttt), text(toolbar, R.id.tv_selection_count));
	}

	@Test
	public void restoreSelectedRecreatesTheFolderAndDeleteSelectedRemoves() throws Exception {
		File back = trash("back.png", 0);
		File bin = trash("bin.png", 0);
		TrashActivity activity = start();
		// The original folder does not exist yet, so the restore must create it.
		assertFalse(home.exists());

		row(activity, "back.png").performClick();
		activity.findViewById(R.id.btn_restore).performClick();
		// The progress dialog is read right after the click, before settle, so it has to be shown
		// before the background restore runs.
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_title);
		assertEquals(activity.getString(R.string.progress_title_restoring), title.getText().toString());
		settle();
		assertFalse(back.exists());
		assertTrue(new File(home, "back.png").exists());
		assertEquals(View.GONE, activity.findViewById(R.id.linear_toolbar_selection).getVisibility());
		// After one file out of one, the dialog's counter reads "1 / 1".
		assertEquals("1 / 1", text(title.getRootView(), R.id.tv_progress_count));

		row(activity, "bin.png").performClick();
		activity.findViewById(R.id.btn_perm_delete).performClick();
		settle();
		assertFalse(bin.exists());
		assertEquals(0, rowCount());
		// Deleting the last row brings back the empty view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_empty_view).getVisibility());
	}

	@Test
	public void restoreNeverReplacesANewerFileAtTheOriginalPath() throws Exception {
		File menuTrashed = trash("menu.png", 0);
		File bulkTrashed = trash("bulk.png", 0);
		// Empty files now occupy both original paths, so neither the row-menu restore nor the bulk
		// restore may write there. The trashed copies, the zero-length files and both rows must
		// all remain.
		home.mkdirs();
		File newer = new File(home, "menu.png");
		new FileOutputStream(newer).close();
		new FileOutputStream(new File(home, "bulk.png")).close();
		TrashActivity activity = start();

		row(activity, "menu.png").findViewById(R.id.iv_more_options).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The shadow hands back the menu's listener, which is called with item 0, restore.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		settle();
		row(activity, "bulk.png").performClick();
		activity.findViewById(R.id.btn_restore).performClick();
		settle();
		assertTrue(menuTrashed.exists());
		assertTrue(bulkTrashed.exists());
		assertEquals(0, newer.length());
		assertEquals(0, new File(home, "bulk.png").length());
		assertEquals(2, rowCount());
	}

	@Test
	public void rowMenuRestoresOrDeletesThatRow() throws Exception {
		File keep = trash("keep.png", 0);
		File drop = trash("drop.png", 0);
		TrashActivity activity = start();

		row(activity, "keep.png").findViewById(R.id.iv_more_options).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
		settle();
		assertTrue(new File(home, "keep.png").exists());
		assertFalse(keep.exists());

		row(activity, "drop.png").findViewById(R.id.iv_more_options).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		// Item 1 is delete permanently; its title is checked before it is clicked.
		assertEquals(activity.getString(R.string.menu_delete_permanently), menu.getMenu().getItem(1).getTitle().toString());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
		settle();
		assertFalse(drop.exists());
		assertEquals(0, rowCount());
	}

	@Test
	public void emptyTrashFromThePopupDeletesEveryListedFile() throws Exception {
		File one = trash("one.png", 0);
		File two = trash("two.mp4", 0);
		TrashActivity activity = start();
		// imageview4 opens a popup window whose lin1 entry is hidden here and whose lin2 entry
		// carries the empty-trash label.
		activity.findViewById(R.id.imageview4).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(activity.getString(R.string.menu_empty_trash), text(popup, R.id.tx2));
		assertEquals(View.GONE, popup.findViewById(R.id.lin1).getVisibility());
		popup.findViewById(R.id.lin2).performClick();
		// Idles so the confirmation AlertDialog is shown before its positive button is pressed.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(one.exists());
		assertFalse(two.exists());
		assertEquals(0, rowCount());
		assertEquals(activity.getString(R.string.toast_trash_emptied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldFilesCutoffIncludesTheCutoffItself() throws Exception {
		trash("edge.png", 0);
		Cursor cursor = db.getAllTrashedFiles();
		cursor.moveToFirst();
		long stamp = cursor.getLong(cursor.getColumnIndex(TrashDbHelper.COLUMN_TIMESTAMP));
		cursor.close();
		// getOldFiles is inclusive: a cutoff equal to the row's timestamp returns the row, and one
		// millisecond earlier returns nothing.
		Cursor atCutoff = db.getOldFiles(stamp);
		assertEquals(1, atCutoff.getCount());
		atCutoff.close();
		Cursor beforeIt = db.getOldFiles(stamp - 1);
		assertEquals(0, beforeIt.getCount());
		beforeIt.close();
	}

	@Test
	public void daysLeftByTheThirtyDayRuleAlsoForSecondTimestamps() throws Exception {
		TrashActivity activity = start();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
		long now = System.currentTimeMillis();
		// Five stamps: 2 days ago, 29 days and 1 s ago, exactly 30 days ago, 5 days ago in seconds
		// rather than milliseconds, and null.
		for (Object stamp : new Object[] {now - 2 * DAY, now - 29 * DAY - 1000, now - 30 * DAY, (now - 5 * DAY) / 1000, null}) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("trashed_path", "/nowhere/x.txt");
			map.put("timestamp", stamp);
			rows.add(map);
		}
		// Binds each map directly. The path does not exist, so only the timestamp decides the
		// days-left label.
		TrashAdapter adapter = new TrashAdapter(activity, rows, new ArrayList<>());
		// The adapter reads the clock a little after now, so each remaining span falls just under
		// a whole day count, and a partial day shows as a whole one. For example, 29 days 1 s ago
		// leaves 23 h 59 min 59 s, shown as 1 day left. Exactly 30 days ago leaves nothing, shown
		// as deleting today. The seconds stamp still reads as 5 days ago, and null gives an empty
		// label.
		String[] expected = {"28 days left", "1 day left", "Deleting today", "25 days left", ""};
		for (int i = 0; i < rows.size(); i++) {
			// A fresh holder for each row, with a FrameLayout as parent and view type 0.
			TrashAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
			adapter.onBindViewHolder(holder, i);
			assertEquals(expected[i], holder.tvDaysLeft.getText().toString());
		}
	}
}
