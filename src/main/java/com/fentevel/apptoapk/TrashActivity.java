/*
 * Shows the files recorded in a trash database, lets the user select some or all of them, and
 * restores, permanently deletes or empties them while a bottom-sheet progress bar counts through
 * the work. Two lists carry the state: trashedFilesList is rebuilt from the database by
 * _loadTrashedFiles, and selectedFilesList holds what the user has picked. Click handlers, the
 * back key and the background task change the selection and then call _onSelectionChanged, so the
 * toolbars, the select-all icon and the action buttons follow its size. Each resume first removes
 * entries older than thirty days on a worker thread and then reloads the list on the UI thread.
 * Styling is applied once at creation, choosing dark or light colors from the system night-mode
 * flag and a corner radius from the settings preferences.
 */
package com.fentevel.apptoapk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * Runs three flows on one screen: listing and counting trashed files, keeping the selection and
 * its toolbar in step, and running file operations through a progress sheet that reloads the list
 * when it finishes.
 */
public class TrashActivity extends AppCompatActivity {
	
	//Initialize Variables
	
	private double count = 0;
	private boolean ff = false;
	private TrashAdapter adapter;
	/**
	 * Each map is copied from a database row and must carry "trashed_path", which the counting
	 * loop and the file task read. A restore also reads "original_path".
	 */
	private ArrayList<HashMap<String, Object>> trashedFilesList = new ArrayList<>();
	/**
	 * Select-all fills this list with the same map objects that trashedFilesList holds, so the two
	 * lists can be compared by size to tell whether everything is selected.
	 */
	private ArrayList<HashMap<String, Object>> selectedFilesList = new ArrayList<>();
	public TrashDbHelper dbHelper;
	
	/**
	 * At most one progress sheet is kept here; _showProgressDialogAndStartTask dismisses a showing
	 * one before it builds the next.
	 */
	private BottomSheetDialog progressDialog; 
	
	private AppBarLayout appbar_layout;
	private FrameLayout content_frame;
	private LinearLayout bottom_buttons_container;
	private CollapsingToolbarLayout collapsingtoolbar2;
	private LinearLayout lineartop_container;
	private FrameLayout toolbar_frame;
	private TextView tv_info_text;
	
	private LinearLayout linear_toolbar_default;
	private LinearLayout linear_toolbar_selection;
	private ImageView imageview3;
	private LinearLayout linear7;
	private TextView btn_empty_trash;
	private ImageView imageview4;
	
	private TextView textview6;
	private TextView tv_file_counts;
	private ImageView iv_close_selection;
	private TextView tv_selection_count;
	
	private ImageView checkbox_select_all;
	private RecyclerView recyclerview_trash;
	private LinearLayout linear_empty_view;
	private ImageView imageview7;
	private TextView textview12;
	private TextView btn_restore;
	private TextView btn_perm_delete;
	
	private SharedPreferences settings;
	/**
	 * Set by _setupEdgeToEdge from the system night-mode flag, not from the settings. The popup
	 * menu reads it later to choose its background and text colors.
	 */
	private boolean darkModeEnabled1 = false;
	public boolean darkModeEnabled;
	/**
	 * Holds a pixel radius computed in _design, or 999 when the settings hold "roundedButtons".
	 * The button backgrounds and the popup menu use it, so _design must run before any of them is
	 * built.
	 */
	private int cornerRadius;
	private int largeCornerRadius;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.trash);
		// setContentView has to come first because initialize looks up every view by id.
		// initializeLogic then needs those fields to be filled.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {

		appbar_layout = findViewById(R.id.appbar_layout);
		content_frame = findViewById(R.id.content_frame);
		bottom_buttons_container = findViewById(R.id.bottom_buttons_container);
		collapsingtoolbar2 = findViewById(R.id.collapsingtoolbar2);
		lineartop_container = findViewById(R.id.lineartop_container);
		toolbar_frame = findViewById(R.id.toolbar_frame);
		tv_info_text = findViewById(R.id.tv_info_text);
		linear_toolbar_default = findViewById(R.id.linear_toolbar_default);
		linear_toolbar_selection = findViewById(R.id.linear_toolbar_selection);
		imageview3 = findViewById(R.id.imageview3);
		linear7 = findViewById(R.id.linear7);
		btn_empty_trash = findViewById(R.id.btn_empty_trash);
		imageview4 = findViewById(R.id.imageview4);
		textview6 = findViewById(R.id.textview6);
		tv_file_counts = findViewById(R.id.tv_file_counts);
		iv_close_selection = findViewById(R.id.iv_close_selection);
		tv_selection_count = findViewById(R.id.tv_selection_count);
		checkbox_select_all = findViewById(R.id.checkbox_select_all);
		recyclerview_trash = findViewById(R.id.recyclerview_trash);
		linear_empty_view = findViewById(R.id.linear_empty_view);
		imageview7 = findViewById(R.id.imageview7);
		textview12 = findViewById(R.id.textview12);
		btn_restore = findViewById(R.id.btn_restore);
		btn_perm_delete = findViewById(R.id.btn_perm_delete);
		// _design reads this preferences file and only checks whether the "roundedButtons" key
		// exists.
		settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		// Acts as a two-step back control, the same as onBackPressed. When a selection exists it
		// is cleared and the default toolbar returns; otherwise the activity finishes.
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				if (selectedFilesList != null && !selectedFilesList.isEmpty()) {
					
					selectedFilesList.clear();
					if (adapter != null) { adapter.notifyDataSetChanged(); }
					_onSelectionChanged(0);
				} else {
					
					finish();
				}
			}
		});
		
		// Switches to the selection toolbar with an unchecked select-all box and a fixed label,
		// without selecting anything. selectedFilesList is not touched, so the restore and delete
		// buttons keep the enabled state they already had.
		btn_empty_trash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				checkbox_select_all.setImageResource(R.drawable.ic_check_box_outline_blank_white);
				linear_toolbar_selection.setVisibility(View.VISIBLE);
				linear_toolbar_default.setVisibility(View.GONE);
				tv_selection_count.setText(getResources().getString(R.string.selection_counttt));
			}
		});
		
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Reuses a three-row menu layout and hides the first and third rows, leaving the
				// middle row as a single empty-trash entry. The last PopupWindow argument makes
				// the window focusable.
				View dialogView = getLayoutInflater().inflate(R.layout.myview, null);
				PopupWindow pw = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				TextView textview1 = dialogView.findViewById(R.id.tx1);
				TextView textview2 = dialogView.findViewById(R.id.tx2);
				TextView textview3 = dialogView.findViewById(R.id.tx3);
				LinearLayout linearparent = dialogView.findViewById(R.id.ly);
				LinearLayout lineartextview1 = dialogView.findViewById(R.id.lin1);
				LinearLayout lineartextview2 = dialogView.findViewById(R.id.lin2);
				LinearLayout lineartextview3 = dialogView.findViewById(R.id.lin3);
				                 
				 textview2.setText(getResources().getString(R.string.menu_empty_trash));
				 lineartextview1.setVisibility(View.GONE);
				 lineartextview3.setVisibility(View.GONE);
				 // _setMargin takes right, left, top, bottom in dp, so this gives 12 dp above and
				 // below and none at the sides. For example, at density 2.0 the top and bottom
				 // margins become 24 px.
				 _setMargin(lineartextview2, 0, 0, 12, 12);
				 
				 lineartextview2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// The confirmation dialog is separate from the popup, so dismissing the
						// popup right after does not close it.
						_showEmptyTrashDialog();
						pw.dismiss();
    
					}
				 });
				 
				 // Only the background and text colors differ between the two branches; both use
				 // the same corner radius, elevation and press color.
				 if (darkModeEnabled1){
					 
					  android.graphics.drawable.GradientDrawable popupBackground = new android.graphics.drawable.GradientDrawable();   
					  popupBackground.setColor(Color.parseColor("#FF25242C"));
					  popupBackground.setCornerRadius(cornerRadius);
					  linearparent.setBackground(popupBackground);
					  linearparent.setElevation(15);
         	
					  textview2.setTextColor(0xFFFFFFFF);
					  _click_effect(lineartextview2,"#FF9B9CA1");} 

				 else {
					  
					  android.graphics.drawable.GradientDrawable popupBackground = new android.graphics.drawable.GradientDrawable();   
					  popupBackground.setColor(Color.parseColor("#FFFFFBFF"));
					  popupBackground.setCornerRadius(cornerRadius);
					  linearparent.setBackground(popupBackground);
					  linearparent.setElevation(15);
			
					  textview2.setTextColor(0xFF616161);
					  _click_effect(lineartextview2,"#FF9B9CA1");
				 }
				 pw.setAnimationStyle(R.style.MyPopupMenuAnimation);
				 pw.showAsDropDown(imageview4, 0, 0);
			}
		});
		
		iv_close_selection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// adapter is assigned in initializeLogic during onCreate, before any click can
				// reach this listener.
				selectedFilesList.clear(); adapter.notifyDataSetChanged(); _onSelectionChanged(0);
			}
		});
		
		checkbox_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Toggles the whole selection. With 5 items and 3 selected the list becomes all 5;
				// with 5 of 5 selected it becomes empty. On an empty trash the sizes match (0 ==
				// 0), but the isEmpty check sends it to the else branch, which leaves the
				// selection empty.
				if (selectedFilesList.size() == trashedFilesList.size() && !trashedFilesList.isEmpty()) { selectedFilesList.clear(); } else { selectedFilesList.clear(); selectedFilesList.addAll(trashedFilesList); }
				if (adapter != null) { adapter.notifyDataSetChanged(); } _onSelectionChanged(selectedFilesList.size());
			}
		});
		
		btn_restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The selection is copied so the background loop walks a fixed snapshot.
				// onPostExecute later clears selectedFilesList, and new clicks may change it while
				// the task runs.
				ArrayList<HashMap<String, Object>> filesToProcess = new ArrayList<>(selectedFilesList); _showProgressDialogAndStartTask("restore", filesToProcess);
			}
		});
		
		btn_perm_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				ArrayList<HashMap<String, Object>> filesToProcess = new ArrayList<>(selectedFilesList); _showProgressDialogAndStartTask("delete", filesToProcess);
			}
		});
	}
	
	private void initializeLogic() {
		// _setupEdgeToEdge runs first because _design styles the views found in initialize and
		// reads settings. Both lists are replaced by fresh empty ones before the adapter receives
		// them below.
		_setupEdgeToEdge();_smoothRecycleview(); trashedFilesList = new ArrayList<>(); selectedFilesList = new ArrayList<>();
		dbHelper = new TrashDbHelper(this);
		recyclerview_trash.setLayoutManager(new LinearLayoutManager(this));
		// Later code changes these lists in place with clear and add instead of reassigning the
		// fields, then calls notifyDataSetChanged.
		adapter = new TrashAdapter(this, trashedFilesList, selectedFilesList);
		recyclerview_trash.setAdapter(adapter);
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 
		// Removing expired files touches the disk and the database, so it runs on a plain thread.
		// The list is then reloaded on the UI thread because _loadTrashedFiles changes views and
		// the adapter. If anything expired, the cleanup posts a second reload of its own. A
		// selection kept from before gets its toolbar and buttons back after the reload.
		new Thread(new Runnable() { @Override public void run() { 
		// _cleanupOldTrashFiles catches every exception itself, so the reload below is still
		// posted when the cleanup fails.
		_cleanupOldTrashFiles(); 
		runOnUiThread(new Runnable() { @Override public void run() { _loadTrashedFiles(); if (!selectedFilesList.isEmpty()) { _onSelectionChanged(selectedFilesList.size()); } } }); } }).start(); 
	}
	
	@Override 
	public void onBackPressed() {
		// Mirrors the imageview3 handler: the first back press clears a selection, and only a
		// press with nothing selected leaves the screen.
		if (selectedFilesList != null && !selectedFilesList.isEmpty()) { 
		selectedFilesList.clear(); if (adapter != null) { adapter.notifyDataSetChanged(); } _onSelectionChanged(0); } else { super.onBackPressed(); } 
	}
	
	public void _loadTrashedFiles() {
		// Rebuilds the list from scratch on every call. Each String map is copied into a new
		// Object-valued map to match the list type the adapter receives. This method changes
		// views, so its callers post it to the UI thread.
		trashedFilesList.clear(); ArrayList<HashMap<String, String>> allFilesFromDb = dbHelper.getVerifiedTrashFiles(); 
		for (HashMap<String, String> fileMap : allFilesFromDb) { trashedFilesList.add(new HashMap<>(fileMap)); }
		
		int apkCount = 0, videoCount = 0, imageCount = 0; 
		// Sorts each entry by the lower-cased suffix of its trashed path, so ".APK" counts as
		// ".apk". Files with any other extension stay in the list but add to no count.
		for (HashMap<String, Object> file : trashedFilesList) { String path = file.get("trashed_path").toString().toLowerCase(); 
			if (path.endsWith(".apk")) { apkCount++; } 
			else if (path.endsWith(".mp4") || path.endsWith(".mkv")) { videoCount++; } 
			else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif")) { imageCount++; } } 
			
		
		// Joins the non-zero counts with three spaces, and trim removes the trailing gap. For
		// example, 2 apks and 1 image give the apk text, three spaces, then the image text. With
		// only videos, the spaces after the video text are trimmed away. If every entry has
		// another extension, the builder stays empty and the label is blank.
		StringBuilder infoTextBuilder = new StringBuilder();
		if (apkCount > 0) { 
		infoTextBuilder.append(String.format(getString(R.string.trash_count_apks), apkCount)).append("   "); }
		if (videoCount > 0) { 
		infoTextBuilder.append(String.format(getString(R.string.trash_count_videos), videoCount)).append("   "); } 
		if (imageCount > 0) { 
		infoTextBuilder.append(String.format(getString(R.string.trash_count_images), imageCount)); 
		} 
		if (trashedFilesList.isEmpty()) { 
		tv_file_counts.setText(getString(R.string.trash_default_info_message)); } else { tv_file_counts.setText(infoTextBuilder.toString().trim()); 
		} adapter.notifyDataSetChanged();
		
		// Restore and delete end up disabled in both branches. A caller that keeps a selection
		// must call _onSelectionChanged afterwards to enable them again, as onResume does.
		if (trashedFilesList.isEmpty()) { 
		recyclerview_trash.setVisibility(View.GONE); tv_file_counts.setVisibility(View.GONE); linear_empty_view.setVisibility(View.VISIBLE); 
		btn_restore.setEnabled(false); btn_perm_delete.setEnabled(false); btn_empty_trash.setEnabled(false); imageview4.setEnabled(false); } else { 
		btn_empty_trash.setEnabled(true); imageview4.setEnabled(true); btn_restore.setEnabled(false); btn_perm_delete.setEnabled(false); 
		tv_file_counts.setVisibility(View.VISIBLE); recyclerview_trash.setVisibility(View.VISIBLE); 
		linear_empty_view.setVisibility(View.GONE); 
		} 
		} 
	

	
	public void _cleanupOldTrashFiles() {
		// The 30L literal makes the product a long: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms,
		// which is more than an int can hold (2,147,483,647).
		try { long thirtyDaysInMillis = 30L * 24 * 60 * 60 * 1000; 
		long cutoffTime = System.currentTimeMillis() - thirtyDaysInMillis; 
		// Rows come from getOldFiles with the cutoff time; filesDeleted records whether the cursor
		// returned any row at all.
		Cursor oldFiles = dbHelper.getOldFiles(cutoffTime); boolean filesDeleted = false; 
		if (oldFiles != null && oldFiles.moveToFirst()) { do { 
			String trashedPath = oldFiles.getString(oldFiles.getColumnIndex(TrashDbHelper.COLUMN_TRASHED_PATH)); 
			if (trashedPath != null && !trashedPath.isEmpty()) { File file = new File(trashedPath); 
				// The database row is removed whether or not the file was still on disk, and the
				// result of delete is not checked. Rows whose file has already vanished are
				// therefore cleared as well.
				if (file.exists()) { file.delete(); } dbHelper.removeFileFromTrash(trashedPath); } 
				} while (oldFiles.moveToNext()); filesDeleted = true; } if (oldFiles != null) { oldFiles.close(); } if (filesDeleted) { 
				runOnUiThread(new Runnable() { @Override public void run() { 
					_loadTrashedFiles(); 
					} }); } } catch (Exception e) { e.printStackTrace(); } 
	}

	/**
	 * A count of zero restores the default toolbar and disables both actions. Any other count
	 * shows the selection toolbar, enables the actions and checks the select-all icon only when
	 * every listed item is selected and the list is not empty.
	 */
	public void _onSelectionChanged(double selectedCount) {
		if (selectedCount == 0) { linear_toolbar_default.setVisibility(View.VISIBLE); linear_toolbar_selection.setVisibility(View.GONE); btn_restore.setEnabled(false); btn_perm_delete.setEnabled(false);}
		else { btn_restore.setEnabled(true); btn_perm_delete.setEnabled(true);
			linear_toolbar_default.setVisibility(View.GONE); linear_toolbar_selection.setVisibility(View.VISIBLE); 
			// The double is cast to int before formatting, so 3.0 is shown as 3.
			String countText = String.format(getResources().getString(R.string.selection_count), (int) selectedCount);
			tv_selection_count.setText(countText); if (selectedCount == trashedFilesList.size() && trashedFilesList.size() > 0) 
			{ checkbox_select_all.setImageResource(R.drawable.ic_check_box_white); } 
			else { checkbox_select_all.setImageResource(R.drawable.ic_check_box_outline_blank_white); } } 
	}

	
	public void _getApkIcon(String pathOrUrl, ImageView imageView) {
		// getPackageArchiveInfo parses the APK file directly, and returns null when the file
		// cannot be read as a package.
		PackageManager pm = getPackageManager(); PackageInfo packageInfo = pm.getPackageArchiveInfo(pathOrUrl, 0); 
		
		if (packageInfo != null && packageInfo.applicationInfo != null) { 
			// Setting both source paths to the archive lets loadIcon read the icon from that file,
			// since the package is not installed. When parsing fails, the generic app drawable is
			// shown instead.
			packageInfo.applicationInfo.sourceDir = pathOrUrl; packageInfo.applicationInfo.publicSourceDir = pathOrUrl; 
			Drawable icon = packageInfo.applicationInfo.loadIcon(pm); imageView.setImageDrawable(icon); } else { 
			imageView.setImageResource(R.drawable.app); 
			} 
	}

	
	/**
	 * _design runs first so that cornerRadius holds the corner radius before any background below
	 * is built with it.
	 */
	public void _setupEdgeToEdge() {
		_design();  EdgeToEdge.enable(this); View rootCoordinatorLayout = findViewById(R.id.main_coordinator_layout); 
		
		// The app bar gets the status-bar height as its top padding and the bottom container gets
		// the navigation-bar height as its bottom padding. Each value is set, not added, so
		// repeated inset passes do not make the padding grow. The insets are returned unconsumed,
		// so child views receive them too.
		ViewCompat.setOnApplyWindowInsetsListener(rootCoordinatorLayout, (v, windowInsets) -> { 
			Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
			View appBarLayout = findViewById(R.id.appbar_layout); 
			appBarLayout.setPadding(appBarLayout.getPaddingLeft(), systemBars.top, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());
			View bottomButtonsContainer = findViewById(R.id.bottom_buttons_container); 
			bottomButtonsContainer.setPadding(bottomButtonsContainer.getPaddingLeft(), bottomButtonsContainer.getPaddingTop(), bottomButtonsContainer.getPaddingRight(), systemBars.bottom);
			return windowInsets; }); 
			
			// The theme follows the system night-mode bits of the current configuration. In the
			// dark branch, setAppearanceLight...(false) asks for light bar icons on the dark
			// background.
			int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK; 
			WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView()); 
				if (windowInsetsController != null) { 
				if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) { 
					windowInsetsController.setAppearanceLightStatusBars(false); windowInsetsController.setAppearanceLightNavigationBars(false); rootCoordinatorLayout.setBackgroundColor(0xFF1C1B20);
					tv_file_counts.setTextColor(0xFFFFFFFF); textview6.setTextColor(0xFFFFFFFF); btn_empty_trash.setTextColor(0xFFFFFFFF); tv_info_text.setTextColor(0xFFFFFFFF); btn_restore.setTextColor(0xFFFFFFFF); btn_perm_delete.setTextColor(0xFFFFFFFF); tv_selection_count.setTextColor(0xFFFFFFFF); textview12.setTextColor(0xFFFFFFFF);
					
					lineartop_container.setBackgroundColor(0xFF1C1B20); 
					linear_toolbar_selection.setBackgroundColor(0xFF1C1B20); 
					bottom_buttons_container.setBackgroundColor(0xFF1C1B20); 
					linear_empty_view.setBackgroundColor(0xFF171717);
					// Each button gets a RippleDrawable whose content is a rounded
					// GradientDrawable and whose mask is null. With no mask, the ripple is clipped
					// to the content layer, so it follows the rounded corners. A stroke width of 0
					// draws no border.
					android.graphics.drawable.GradientDrawable emptyTrashPress = new android.graphics.drawable.GradientDrawable();  
					emptyTrashPress.setColor(0xFF1C1B20);
					emptyTrashPress.setCornerRadius(cornerRadius); 
					emptyTrashPress.setStroke(0, 0xFF000000);
					// The single empty state set matches every state, so the ripple uses one color
					// whatever the button's state.
					android.content.res.ColorStateList emptyTrashRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC});
					RippleDrawable emptyTrashButton = new RippleDrawable(emptyTrashRipple, emptyTrashPress, null); 
					btn_empty_trash.setBackground(emptyTrashButton);
					android.graphics.drawable.GradientDrawable permDeletePress = new android.graphics.drawable.GradientDrawable();  
					permDeletePress.setColor(0xFF171717); 
					permDeletePress.setCornerRadius(cornerRadius); permDeletePress.setStroke(0, 0xFF000000);
					
					android.content.res.ColorStateList permDeleteRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}); 
					RippleDrawable permDeleteButton = new RippleDrawable(permDeleteRipple, permDeletePress, null); 
					btn_perm_delete.setBackground(permDeleteButton);
					android.graphics.drawable.GradientDrawable restorePress = new android.graphics.drawable.GradientDrawable();  
					restorePress.setColor(0xFF171717); 
					restorePress.setCornerRadius(cornerRadius); restorePress.setStroke(0, 0xFF000000);
					android.content.res.ColorStateList restoreRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}); 
					RippleDrawable restoreButton = new RippleDrawable(restoreRipple, restorePress, null); 
					btn_restore.setBackground(restoreButton); 
					// The normal and pressed colors are the same, so these icons keep one tint
					// when pressed; their press feedback comes from the ripples set in _design.
					_setImageTint(imageview3, "#FFFFFFFF", "#FFFFFFFF"); 
					_setImageTint(iv_close_selection, "#FFFFFFFF", "#FFFFFFFF"); 
					_setImageTint(imageview4, "#FFFFFFFF", "#FFFFFFFF");
					_setImageTint(checkbox_select_all, "#FFFFFFFF", "#FFFFFFFF");
					// Records the chosen theme so the popup menu, built later on demand, can match
					// it.
					darkModeEnabled1 = true;  } else {  windowInsetsController.setAppearanceLightStatusBars(true); windowInsetsController.setAppearanceLightNavigationBars(true); rootCoordinatorLayout.setBackgroundColor(0xFFFFFFFF); tv_file_counts.setTextColor(0xFF000000); textview6.setTextColor(0xFF000000); btn_empty_trash.setTextColor(0xFF000000); tv_info_text.setTextColor(0xFF000000); btn_restore.setTextColor(0xFF000000); btn_perm_delete.setTextColor(0xFF000000); tv_selection_count.setTextColor(0xFF000000); textview12.setTextColor(0xFF000000);
 					android.graphics.drawable.GradientDrawable permDeletePress = new android.graphics.drawable.GradientDrawable(); 
					permDeletePress.setColor(0xFFFFFBFF); 
					permDeletePress.setCornerRadius(cornerRadius); 
					permDeletePress.setStroke(0, 0xFF000000);
	  
					android.content.res.ColorStateList permDeleteRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC});
					RippleDrawable permDeleteButton = new RippleDrawable(permDeleteRipple, permDeletePress, null);
					btn_perm_delete.setBackground(permDeleteButton);
	 
	                android.graphics.drawable.GradientDrawable emptyTrashPress = new android.graphics.drawable.GradientDrawable(); 
					emptyTrashPress.setColor(0xFFFFFBFF); 
					emptyTrashPress.setCornerRadius(cornerRadius);  
					emptyTrashPress.setStroke(0, 0xFF000000);
					android.content.res.ColorStateList emptyTrashRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC});
					RippleDrawable emptyTrashButton = new RippleDrawable(emptyTrashRipple, emptyTrashPress, null);
					btn_empty_trash.setBackground(emptyTrashButton);
	 
					android.graphics.drawable.GradientDrawable restorePress = new android.graphics.drawable.GradientDrawable(); 
					restorePress.setColor(0xFFFFFBFF); 
					restorePress.setCornerRadius(cornerRadius); 
					restorePress.setStroke(0, 0xFF000000);
					android.content.res.ColorStateList restoreRipple = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC});
					RippleDrawable restoreButton = new RippleDrawable(restoreRipple, restorePress, null);
					btn_restore.setBackground(restoreButton); 
					
					_setImageTint(imageview3, "#FF000000", "#FF000000"); 
					_setImageTint(iv_close_selection, "#FF000000", "#FF000000");  _setImageTint(imageview4, "#FF000000", "#FF000000"); 
					_setImageTint(checkbox_select_all, "#FF000000", "#FF000000"); 
					lineartop_container.setBackgroundColor(0xFFFFFFFF); 
					linear_toolbar_selection.setBackgroundColor(0xFFFFFFFF); 
					bottom_buttons_container.setBackgroundColor(0xFFFFFFFF); 
 					linear_empty_view.setBackgroundColor(0xFFFFFFFF); 
					darkModeEnabled1 = false;
					 } } }
	
	
	public void _setImageTint(final ImageView _img, final String _normal, final String _pressed) { 
		// The first entry matches when the view is not pressed (the negated attribute) and the
		// second when it is. Color.parseColor needs a #RRGGBB or #AARRGGBB string and throws
		// IllegalArgumentException otherwise.
		android.content.res.ColorStateList stateList = new android.content.res.ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}}, new int[]{Color.parseColor(_normal), Color.parseColor(_pressed)});
	    _img.setImageTintList(stateList); 
		}


	public void _design() {
		// A RippleDrawable with neither content nor mask draws an unbounded ripple, which suits
		// these icon buttons. It replaces any background the view had.
		_RippleEffects("#FFBDBDBD", imageview3); 
		_RippleEffects("#FFBDBDBD", imageview4); 
		_RippleEffects("#FFBDBDBD", iv_close_selection); 
		_RippleEffects("#FFBDBDBD", checkbox_select_all); 
	
	 DisplayMetrics dm = new DisplayMetrics(); 
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	// Converts 15dp to whole pixels, rounding up, e.g. density 2.75 gives ceil(41.25) = 42 px.
	// largeCornerRadius uses 30dp the same way, e.g. ceil(82.5) = 83 px at that density.
	cornerRadius = (int) Math.ceil(dm.density * 15);
	largeCornerRadius = (int) Math.ceil(dm.density * 30);
			
	// Only the key's presence is checked, not its value. When present, the dp-based radius is
	// replaced by a fixed 999 px for every background built from cornerRadius.
	if (settings.contains("roundedButtons")){ cornerRadius = 999; }
	}

	
	public void _RippleEffects(final String _color, final View _view){
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(new int[][]{new int[]{}},new int[]{Color.parseColor(_color)}); 
		RippleDrawable ripple = new RippleDrawable(rippleColor,null,null); 
		_view.setBackground(ripple);
		 }

	
	public void _showEmptyTrashDialog() {
		new MaterialAlertDialogBuilder(this)
		.setTitle(getResources().getString(R.string.dialog_title_empty_trash))
		.setMessage(getResources().getString(R.string.dialog_message_empty_trash))
		.setNegativeButton(getResources().getString(R.string.dialog_action_cancel),
		(_dialog, _which) ->  _dialog.dismiss()).setPositiveButton(getResources().getString(R.string.dialog_action_delete),
		(_dialog, _which) ->  _emptyTheTrash()).show();
	}

	
	public void _emptyTheTrash() {
		// Takes a snapshot of every listed item, selected or not. The "empty" type keeps the
		// selection as it is in onPostExecute and relies on the reload to refresh the screen.
		ArrayList<HashMap<String, Object>> allFiles = new ArrayList<>(trashedFilesList); 
		_showProgressDialogAndStartTask("empty", allFiles);
	}

	
	public void _smoothRecycleview() {
		// setHasFixedSize tells the RecyclerView that item changes do not resize it, and up to 20
		// off-screen item views are kept ready for reuse.
		recyclerview_trash.setHasFixedSize(true); 
		recyclerview_trash.setItemViewCacheSize(20); 
		recyclerview_trash.setDrawingCacheEnabled(true); 
		recyclerview_trash.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
	}
	
	/**
	 * Inflates trash_item rows for a list of maps passed in at construction; its item count
	 * follows that list's size.
	 */
	public class Recyclerview_trashAdapter extends RecyclerView.Adapter<Recyclerview_trashAdapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		public Recyclerview_trashAdapter(ArrayList<HashMap<String, Object>> _arr) {
		_data = _arr; }
		
		@Override
		public Recyclerview_trashAdapter.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			// With a null parent the layout's root params are lost, so RecyclerView params are set
			// here to make each row full-width and as tall as its content.
			View _v = _inflater.inflate(R.layout.trash_item, null); 
			_v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new ViewHolder(_v); }
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			LinearLayout linear5 = _view.findViewById(R.id.linear5);
			View view8 = _view.findViewById(R.id.view8);
			CardView cardview1 = _view.findViewById(R.id.cardview1);
			LinearLayout linear6 = _view.findViewById(R.id.linear6);
			ImageView iv_more_options = _view.findViewById(R.id.iv_more_options);
			ImageView iv_file_icon = _view.findViewById(R.id.iv_file_icon);
			TextView tv_file_name = _view.findViewById(R.id.tv_file_name);
			LinearLayout linear7 = _view.findViewById(R.id.linear7);
			TextView tv_days_left = _view.findViewById(R.id.tv_days_left);
			TextView tv_file_size = _view.findViewById(R.id.tv_file_size);
			TextView textview2 = _view.findViewById(R.id.textview2);
			TextView tv_trash_date = _view.findViewById(R.id.tv_trash_date);
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
		
	}
	
	public void _click_effect(final View view, final String _color) {
		// Installs a ripple whose content is transparent and whose mask is a square shape in the
		// given color, then makes the view clickable so it shows presses.
		view.setBackground(Drawables.getSelectableDrawableFor(Color.parseColor(_color)));
		        view.setClickable(true);
	};
	
	public void _setMargin(final View v, final double _right, final double _left, final double _top, final double _bottom) {
		// The arguments come in the order right, left, top, bottom and are converted from dp by
		// truncating multiplication: 12 dp at density 2.75 gives 33 px. Only linear, relative and
		// table-row layout params are handled; for any other kind the view is left unchanged.
		double scale = new ContextHolder(TrashActivity.this).getContext().getResources().getDisplayMetrics().density; 
		int rightMargin = (int) (_right * scale); 
		int leftMargin = (int) (_left * scale); 
		int topMargin = (int) (_top * scale);
		int bottomMargin = (int) (_bottom * scale); ViewGroup.LayoutParams layoutParams = v.getLayoutParams(); 
		if (layoutParams instanceof LinearLayout.LayoutParams) { 
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams; linearParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin); v.setLayoutParams(linearParams); } else if (layoutParams instanceof RelativeLayout.LayoutParams) { RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams; relativeParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin); 
			v.setLayoutParams(relativeParams); } else if (layoutParams instanceof TableRow.LayoutParams) { 
				TableRow.LayoutParams tableRowParams = (TableRow.LayoutParams) layoutParams; 
				tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin); 
				v.setLayoutParams(tableRowParams); } 
	}
	
	public void _showProgressDialogAndStartTask(final String _operationType, final ArrayList<HashMap<String, Object>> _filesToProcess) {
		// A sheet that is still showing is dismissed first. setCancelable(false) keeps the back
		// key and outside taps from closing the sheet while files are processed.
		if (progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); } progressDialog = new BottomSheetDialog(this); 
		View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_progress1, null); 
		progressDialog.setContentView(sheetView); progressDialog.setCancelable(false); 
		final TextView tvTitle = sheetView.findViewById(R.id.tv_progress_title); 
		final ProgressBar progressBar = sheetView.findViewById(R.id.progress_bar_delete); 
		final TextView tvCount = sheetView.findViewById(R.id.tv_progress_count); 
		// "restore" and "delete" get their own titles; any other type, including "empty", gets the
		// emptying title.
		if (_operationType.equals("restore")) { tvTitle.setText(getString(R.string.progress_title_restoring)); } 
		else if (_operationType.equals("delete")) { tvTitle.setText(getString(R.string.progress_title_deleting)); } else { tvTitle.setText(getString(R.string.progress_title_emptying)); } progressBar.setMax(_filesToProcess.size()); tvCount.setText("0 / " + _filesToProcess.size()); progressDialog.show();
		
		// doInBackground runs on a worker thread, while onProgressUpdate and onPostExecute run on
		// the UI thread, which is why only those two touch views.
		new AsyncTask<Void, Integer, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				for (int i = 0; i < _filesToProcess.size(); i++) {
					// Every map must hold "trashed_path", and a restore also needs
					// "original_path"; a missing key makes toString throw.
					HashMap<String, Object> file = _filesToProcess.get(i); String trashedPath = file.get("trashed_path").toString();
					if (_operationType.equals("restore")) { String originalPath = file.get("original_path").toString(); 
					File trashedFile = new File(trashedPath); File originalFile = new File(originalPath); 
					// The parent folders of the original location are recreated before the move.
					// A file that now stands at the original path is never replaced. The database
					// row is removed only when renameTo reports success.
					originalFile.getParentFile().mkdirs(); if (!originalFile.exists() && trashedFile.renameTo(originalFile)) { dbHelper.removeFileFromTrash(trashedPath); } } else { 
						// For delete and empty, the row is removed only when File.delete succeeds.
						// A file that could not be deleted keeps its row and shows up again after
						// the reload.
						if (new File(trashedPath).delete()) { dbHelper.removeFileFromTrash(trashedPath); } } 
						// Progress is published after every item, whether its operation succeeded
						// or not. For example, with 4 files and one failed delete the sheet still
						// reaches 4 / 4.
						publishProgress(i + 1); } 
				return null; }
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				// values[0] is the 1-based count i + 1 published by the loop.
				super.onProgressUpdate(values); progressBar.setProgress(values[0]); tvCount.setText(values[0] + " / " + _filesToProcess.size()); 
				}
			
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid); progressDialog.dismiss(); 
				// For restore and delete the selection is cleared and the default toolbar comes
				// back before the reload. _loadTrashedFiles then disables the action buttons again
				// and updates the counts.
				if (!_operationType.equals("empty")) { selectedFilesList.clear(); _onSelectionChanged(0); } 
				_loadTrashedFiles(); if (_operationType.equals("empty")) { Toast.makeText(getApplicationContext(), getString(R.string.toast_trash_emptied), Toast.LENGTH_SHORT).show(); } 
				} }.execute();
	}
	
	@Deprecated
	public void showMessage(String _s) { Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show(); }
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2]; _v.getLocationInWindow(_location); return _location[0]; }
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2]; _v.getLocationInWindow(_location); return _location[1]; }
		
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Returns a value in the inclusive range: min 3 and max 7 give nextInt(5) + 3, which is 3
		// to 7. If _max is less than _min, the bound is not positive and nextInt throws
		// IllegalArgumentException.
		Random random = new Random(); return random.nextInt(_max - _min + 1) + _min; }
	
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Walks the sparse checked-position map and keeps only keys whose value is true, returning
		// each position as a double.
		ArrayList<Double> _result = new ArrayList<Double>(); SparseBooleanArray _arr = _list.getCheckedItemPositions(); for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) { if (_arr.valueAt(_iIdx))
		_result.add((double)_arr.keyAt(_iIdx)); } return _result; }
	
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels as a float; for example, 16 dp at density 2.75 gives 44.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics()); 
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels; 
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels; 
	}
	
	/**
	 * Builds ripple backgrounds with a transparent content layer and a shape mask in the given
	 * color, plus helpers that shift a color's RGB channels.
	 */
	public static class Drawables {
        public static Drawable getSelectableDrawableFor(int color) {
            ColorStateList rippleColor = ColorStateList.valueOf(color);
            ColorDrawable alphaDrawable = new ColorDrawable(Color.parseColor("#00ffffff"));
            Drawable colorDrawable = Drawables.getRippleColor(color);
            return new RippleDrawable(rippleColor, alphaDrawable, colorDrawable);
        }

        private static Drawable getRippleColor(int color) {
            float[] outerRadii = new float[8];
            Arrays.fill(outerRadii, 0f);
            // All eight corner radii are 0, so the mask is a plain rectangle.
            RoundRectShape r = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            shapeDrawable.getPaint().setColor(color);

            return shapeDrawable;
        }

        private static int lightenOrDarken(int color, double fraction) {
            // Lightens only when canLighten approves all three channels; otherwise it darkens.
            if (Drawables.canLighten(color, fraction)) {
                return Drawables.lighten(color, fraction);
            } else {
                return Drawables.darken(color, fraction);
            }
        }

        /**
         * Each RGB channel is multiplied by 1 + fraction and capped at 255, and alpha is kept. For
         * example, with fraction 0.2 a channel of 100 becomes 120 and a channel of 230 becomes
         * min(276, 255) = 255.
         */
        private static int lighten(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = Drawables.lightenColor(red, fraction);
            green = Drawables.lightenColor(green, fraction);
            blue = Drawables.lightenColor(blue, fraction);
            int alpha = Color.alpha(color);
            return Color.argb(alpha, red, green, blue);
        }

        /**
         * Each channel is multiplied by 1 - fraction and floored at 0, and alpha is kept. For
         * example, 200 with fraction 0.25 becomes 150.
         */
        private static int darken(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = Drawables.darkenColor(red, fraction);
            green = Drawables.darkenColor(green, fraction);
            blue = Drawables.darkenColor(blue, fraction);
            int alpha = Color.alpha(color);

            return Color.argb(alpha, red, green, blue);
        }

        private static boolean canLighten(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            return Drawables.canLightenComponent(red, fraction) && Drawables.canLightenComponent(green, fraction) && Drawables.canLightenComponent(blue, fraction);
        }

        private static boolean canLightenComponent(int colorComponent, double fraction) {
            int red = Color.red(colorComponent);
            int green = Color.green(colorComponent);
            int blue = Color.blue(colorComponent);
            return red + red * fraction < 255 && green + green * fraction < 255 && blue + blue * fraction < 255;
        }

        private static int darkenColor(int color, double fraction) {
            // The cast truncates: 101 with fraction 0.5 gives 50.5, which becomes 50.
            return (int) Math.max(color - (color * fraction), 0);
        }

        private static int lightenColor(int color, double fraction) {
            // The cast truncates: 101 with fraction 0.5 gives 151.5, which becomes 151.
            return (int) Math.min(color + color * fraction, 255);
        }
    }
/**
 * Works like Drawables except that the ripple mask has rounded corners instead of square ones.
 */
public static class CircleDrawables {
        public static Drawable getSelectableDrawableFor(int color) {
            ColorStateList rippleColor = ColorStateList.valueOf(color);
            ColorDrawable alphaDrawable = new ColorDrawable(Color.parseColor("#00ffffff"));
            Drawable colorDrawable = CircleDrawables.getRippleColor(color);
            return new RippleDrawable(rippleColor, alphaDrawable, colorDrawable);
        }

        private static Drawable getRippleColor(int color) {
            float[] outerRadii = new float[180];
            // Fills the radius array with 80, giving each corner of the mask an 80 px radius.
            Arrays.fill(outerRadii, 80);
            RoundRectShape r = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            shapeDrawable.getPaint().setColor(color);

            return shapeDrawable;
        }

        private static int lightenOrDarken(int color, double fraction) {
            if (CircleDrawables.canLighten(color, fraction)) {
                return CircleDrawables.lighten(color, fraction);
            } else {
                return CircleDrawables.darken(color, fraction);
            }
        }

        private static int lighten(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = CircleDrawables.lightenColor(red, fraction);
            green = CircleDrawables.lightenColor(green, fraction);
            blue = CircleDrawables.lightenColor(blue, fraction);
            int alpha = Color.alpha(color);
            return Color.argb(alpha, red, green, blue);
        }

        private static int darken(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = CircleDrawables.darkenColor(red, fraction);
            green = CircleDrawables.darkenColor(green, fraction);
            blue = CircleDrawables.darkenColor(blue, fraction);
            int alpha = Color.alpha(color);

            return Color.argb(alpha, red, green, blue);
        }

        private static boolean canLighten(int color, double fraction) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            return CircleDrawables.canLightenComponent(red, fraction) && CircleDrawables.canLightenComponent(green, fraction) && CircleDrawables.canLightenComponent(blue, fraction);
        }

        private static boolean canLightenComponent(int colorComponent, double fraction) {
            int red = Color.red(colorComponent);
            int green = Color.green(colorComponent);
            int blue = Color.blue(colorComponent);
            return red + red * fraction < 255 && green + green * fraction < 255 && blue + blue * fraction < 255;
        }

        private static int darkenColor(int color, double fraction) {
            return (int) Math.max(color - (color * fraction), 0);
        }

        private static int lightenColor(int color, double fraction) {
            return (int) Math.min(color + color * fraction, 255);
        }
    }
	
	public void drawableclass() {
		
	}
	/**
	 * Wraps a Context taken from an Activity or from the activity a fragment is attached to.
	 * _setMargin builds one around this activity to read the display density.
	 */
	class ContextHolder {
		Context context;
		
		// Accepts any Activity
		public <T extends Activity> ContextHolder(T activity) {
			this.context = activity;
		}
		
		// Fragments resolve to the Activity they are attached to
		public <T extends Fragment> ContextHolder(T fragment) {
			// getActivity returns null for a fragment that is not attached, and then getContext
			// returns null too.
			this.context = fragment.getActivity();
		}
		
		public <T extends DialogFragment> ContextHolder(T dialogFragment) {
			this.context = dialogFragment.getActivity();
		}
		
		public Context getContext() {
			return context;
		}
	}
}
