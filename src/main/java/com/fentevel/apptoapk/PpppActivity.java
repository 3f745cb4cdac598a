/*
 * Shows a list of media file paths, taken from the launching intent, in a swipeable full-screen
 * pager, with top and bottom bars that a tap on the page shows or hides. Each bar button acts on
 * the page shown at the time: rename, open in an external editor, show details, share, delete or
 * move to an app-private trash. All of them read `mediaList` at the index from
 * `viewPager.getCurrentItem()`, so that list and the pager's position must stay in step.
 * `onCreate` must set the layout before `initialize` looks up views and attaches listeners, and
 * `initializeLogic` then styles the bars, loads the list and builds the adapter. Renames and
 * removals update `mediaList` in place, and `_removeItemFromPager` also notifies the adapter.
 */
package com.fentevel.apptoapk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Receives page taps from `MediaPagerAdapter` through `onItemTap`, which toggles the bars.
 */
public class PpppActivity extends AppCompatActivity implements MediaPagerAdapter.OnItemTapListener  {

	private ViewPager2 viewPager;
	/**
	 * These two bars are slid and faded by `showBarsWithAnimation` and `hideBarsWithAnimation`,
	 * and padded for system bars in `_setupEdgeToEdge`.
	 */
	private LinearLayout topBar, bottomBar;
	private ImageView btnBack;
	private TextView pathname;
	private TextView txtTitle;
	private LinearLayout linear6;
	private LinearLayout linear7;
	private LinearLayout linear8;
	private LinearLayout linear9;
	private LinearLayout linear10;
	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView btnShare;
	private ImageView btnDelete;
	private ImageView imageview5;
	
	private int pos = 0;
	private boolean darkModeEnabled = false;
	
	/**
	 * File paths in pager order, so a pager position is also an index here. `initializeLogic`
	 * replaces this list with the intent extra, and the click listeners read the field only when
	 * clicked, so they see the replacement.
	 */
	private ArrayList<String> mediaList = new ArrayList<>();
	/**
	 * Tracks the bars' state for toggling. It changes as soon as an animation starts, not when it
	 * ends.
	 */
	private boolean areBarsVisible = false;
	private MediaPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.pppp);
		// Views must be bound here before `initializeLogic`, whose `_setupEdgeToEdge` styles them.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {
		viewPager = findViewById(R.id.viewPager);
		topBar = findViewById(R.id.topBar);
		bottomBar = findViewById(R.id.bottomBar);
		btnBack = findViewById(R.id.btnBack);
		pathname = findViewById(R.id.pathname);
		txtTitle = findViewById(R.id.txtTitle);
		linear6 = findViewById(R.id.linear6);
		linear7 = findViewById(R.id.linear7);
		linear8 = findViewById(R.id.linear8);
		linear9 = findViewById(R.id.linear9);
		linear10 = findViewById(R.id.linear10);
		imageview1 = findViewById(R.id.imageview1);
		imageview2 = findViewById(R.id.imageview2);
		btnShare = findViewById(R.id.btnShare);
		btnDelete = findViewById(R.id.btnDelete);
		imageview5 = findViewById(R.id.imageview5);

		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				if (mediaList == null || mediaList.isEmpty()) {
					return;
				}

				// The index and file are captured now, so the rename button in the dialog acts on
				// the page that was shown when the dialog opened.
				final int currentPos = viewPager.getCurrentItem();
				final String path = mediaList.get(currentPos);
				final File originalFile = new File(path);

				if (!originalFile.exists()) {
					Snackbar.make(viewPager, getString(R.string.rename_file_not_found), Snackbar.LENGTH_SHORT).show();
					return;
				}

				
				View dialogView = getLayoutInflater().inflate(R.layout.dialog_rename, null);
				final EditText etNewFilename = dialogView.findViewById(R.id.et_new_filename);
				final TextView extensionView = dialogView.findViewById(R.id.tv_extension);

				String originalName = originalFile.getName();
				// The extension is split off at the last dot, so "a.tar.gz" gives "a.tar" and
				// ".gz". A dot at index 0 does not count, so ".hidden" keeps its whole name as the
				// base and gets an empty extension.
				int dotIndex = originalName.lastIndexOf('.');

				final String nameWithoutExt = (dotIndex > 0) ? originalName.substring(0, dotIndex) : originalName;
				final String extension = (dotIndex > 0) ? originalName.substring(dotIndex) : "";

				
				etNewFilename.setText(nameWithoutExt);
				extensionView.setText(extension);
				
                
				etNewFilename.requestFocus();
				// Showing the keyboard is deferred with `post`, because the field is not yet in a
				// window while the dialog is still being built.
				etNewFilename.post(() -> {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etNewFilename, InputMethodManager.SHOW_IMPLICIT);
				});

				
				new MaterialAlertDialogBuilder(PpppActivity.this)
					.setTitle(getString(R.string.rename_dialog_title))
					.setView(dialogView) 
						 
					.setPositiveButton(getString(R.string.rename_button), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Surrounding spaces are dropped before checking, so input of only
							// spaces counts as empty.
							String newName = etNewFilename.getText().toString().trim();

							if (newName.isEmpty()) {
								Snackbar.make(viewPager, getString(R.string.rename_error_empty), Snackbar.LENGTH_SHORT).show();
								return;
							}
							// Rejecting separators keeps the renamed file in its original folder.
							if (newName.contains("/") || newName.contains("\\")) {
								Snackbar.make(viewPager, getString(R.string.rename_error_invalid_chars), Snackbar.LENGTH_SHORT).show();
								return;
							}

							// The old extension is always put back, so the user can change only
							// the base name. For example, "photo.jpg" renamed to "holiday" becomes
							// "holiday.jpg".
							File newFile = new File(originalFile.getParent(), newName + extension);

							// A file that already has the new name is never replaced.
							if (!newFile.exists() && originalFile.renameTo(newFile)) {

								// The list entry and the title are updated so later actions on
								// this page use the new path.
								mediaList.set(currentPos, newFile.getAbsolutePath());
								updateTitle(currentPos);
								// One scan request is sent for the old path and one for the new
								// path, so the media index can drop the old entry and add the new
								// one.
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(originalFile)));
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
								Snackbar.make(viewPager, getString(R.string.rename_success), Snackbar.LENGTH_SHORT).show();

							} else {
								Snackbar.make(viewPager, getString(R.string.rename_failure), Snackbar.LENGTH_LONG).show();
							}
						}
					})
					.setNegativeButton(getString(R.string.cancel_button), null)
					.show();
			}
		});

		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				if (mediaList == null || mediaList.isEmpty()) {
					return; 
				}
				String path = mediaList.get(viewPager.getCurrentItem());
				File mediaFile = new File(path);
				if (!mediaFile.exists()) {
					Snackbar.make(viewPager, getString(R.string.editor_file_not_found), Snackbar.LENGTH_SHORT).show();
					return;
				}

				String mimeType = null;
				String lowerCasePath = path.toLowerCase();
				// The MIME type comes only from the path's ending. Other files are refused before
				// any URI is built.
				if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".png") || lowerCasePath.endsWith(".gif")) {
					mimeType = "image/*";
				} else if (lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mkv") || lowerCasePath.endsWith(".3gp")) {
					mimeType = "video/*";
				}

				if (mimeType == null) {
					Snackbar.make(viewPager, getString(R.string.editor_unsupported_type), Snackbar.LENGTH_SHORT).show();
					return;
				}

				try {
					// The authority is the package name plus ".provider". If no provider or path
					// setup matches, this call throws and the catch below shows the message.
					Uri fileUri = FileProvider.getUriForFile(
						PpppActivity.this,
						getApplicationContext().getPackageName() + ".provider",
						mediaFile
					);

					Intent editIntent = new Intent(Intent.ACTION_EDIT);
					editIntent.setDataAndType(fileUri, mimeType);
					// The chosen editor is given read and write access to this one URI, so it can
					// save back into the file.
					editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					editIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					startActivity(Intent.createChooser(editIntent, getString(R.string.editor_chooser_title)));

				} catch (Exception e) {
					Snackbar.make(viewPager, String.format(getString(R.string.editor_error_generic), e.getMessage()), Snackbar.LENGTH_LONG).show();
				}
			}
		});

		imageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {

				// With an empty list or a missing file, nothing opens and no message is shown.
				if (mediaList == null || mediaList.isEmpty()) {
					return; 
				}
				
				String path = mediaList.get(viewPager.getCurrentItem());
				File mediaFile = new File(path);
				if (!mediaFile.exists()) {
					return; 
				}
				
				BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(PpppActivity.this);

				View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_details, null);
				bottomSheetDialog.setContentView(sheetView);

				TextView tvFilename = sheetView.findViewById(R.id.tv_filename);
				TextView tvLocation = sheetView.findViewById(R.id.tv_location);
				TextView tvFilesize = sheetView.findViewById(R.id.tv_filesize);
				TextView tvDate = sheetView.findViewById(R.id.tv_date);
				LinearLayout imageDetailsLayout = sheetView.findViewById(R.id.image_details_layout);
				TextView tvResolution = sheetView.findViewById(R.id.tv_resolution);
				LinearLayout videoDetailsLayout = sheetView.findViewById(R.id.video_details_layout);
				TextView tvQuality = sheetView.findViewById(R.id.tv_quality);
				TextView tvDuration = sheetView.findViewById(R.id.tv_duration);

				tvFilename.setText(mediaFile.getName());

				tvLocation.setText(mediaFile.getParent());

				// The size is formatted with `_formatFileSize`, which uses 1024-based units.
				tvFilesize.setText(_formatFileSize(mediaFile.length()));

				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
				tvDate.setText(sdf.format(new Date(mediaFile.lastModified())));

				String lowerCasePath = path.toLowerCase();
				// Only these three endings show a resolution. A ".gif" file gets just name, place,
				// size and date.
				if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".jpeg") || lowerCasePath.endsWith(".png")) {
					imageDetailsLayout.setVisibility(View.VISIBLE); 
					try {
						// Read only the image dimensions without decoding pixels
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true; 
						BitmapFactory.decodeFile(path, options);
						int width = options.outWidth;
						int height = options.outHeight;
						tvResolution.setText(width + " x " + height);
					} catch (Exception e) {
						tvResolution.setText("N/A");
					}
				} else if (lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mkv")) {
					videoDetailsLayout.setVisibility(View.VISIBLE);

					// The retriever is released in finally, also when the file fails to open.
					android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
					try {

						retriever.setDataSource(path);

						String width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						String height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						String durationMs = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);

						tvQuality.setText(width + " x " + height);
						tvDuration.setText(_formatDuration(Long.parseLong(durationMs)));
					} catch (Exception e) {
						tvQuality.setText("N/A");
						tvDuration.setText("N/A");
					} finally {
						// `release` has its own try, so a failure while releasing does not escape
						// the click handler.
						try {
							retriever.release();
						} catch (Exception e) {
						}
					}
				}

				bottomSheetDialog.show();

			}
		});
	}

	private void initializeLogic() {
		// The bars are styled and inset first. The list is then read from the intent, falling back
		// to an empty list when the "mediaList" extra is absent.
		_setupEdgeToEdge();

		areBarsVisible = true;

		mediaList = getIntent().getStringArrayListExtra("mediaList");
		if (mediaList == null) {
			mediaList = new ArrayList<>();
		}
		int startPosition = getIntent().getIntExtra("pos", 0);

		adapter = new MediaPagerAdapter(this, mediaList);
		adapter.setOnItemTapListener(this);
		viewPager.setAdapter(adapter);
		// Passing `false` jumps straight to the start page without a scroll animation.
		viewPager.setCurrentItem(startPosition, false);

		updateTitle(startPosition);

		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// The bars are hidden as soon as the user starts dragging, not on each settled
				// page.
				if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
					if (areBarsVisible) {
						hideBarsWithAnimation();
					}
				}
			}
			@Override
			public void onPageSelected(int position) {
				// Playback in the adapter is stopped whenever another page becomes selected,
				// before the title is updated for it.
				if (adapter != null) {
					adapter.stopPlayback();
				}
				updateTitle(position);
			}
		});

		btnBack.setOnClickListener(v -> finish());
		btnShare.setOnClickListener(view -> {
			if (!mediaList.isEmpty()) {
				String currentPath = mediaList.get(viewPager.getCurrentItem());
				try {
					Uri fileUri = FileProvider.getUriForFile(
						this,
						getApplicationContext().getPackageName() + ".provider",
						new File(currentPath)
					);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("*/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(shareIntent, "Share via"));
				} catch (Exception e) {
					Snackbar.make(viewPager, String.format(getString(R.string.share_error_generic), e.getMessage()), Snackbar.LENGTH_LONG).show();
				}
			}
		});
		btnDelete.setOnClickListener(v -> {
			if (mediaList == null || mediaList.isEmpty()) {
				return;
			}

			// The index and path are captured before the dialog opens. The positive button deletes
			// the file for good, the neutral button moves it to trash, and the negative button
			// just closes the dialog.
			int currentPos = viewPager.getCurrentItem();
			String path = mediaList.get(currentPos);
			File fileToDelete = new File(path);
			new MaterialAlertDialogBuilder(this).setTitle(getString(R.string.delete_titleee1))
				.setMessage(getString(R.string.delete_titleeee1)).setPositiveButton(getString(R.string.menu_delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {

						// A file that is already gone is still removed from the pager and reported
						// as deleted. Only a failed `delete()` leaves the page in place.
						if (fileToDelete.exists()) {
							if (!fileToDelete.delete()) {
								Snackbar.make(findViewById(R.id.viewPager), getString(R.string.delete_failure3), Snackbar.LENGTH_LONG).show();
								return;
							}
							// After the delete, a scan request for the old path lets the media
							// index drop it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileToDelete)));
						}

						_removeItemFromPager(currentPos);
						Snackbar.make(findViewById(R.id.viewPager), getString(R.string.delete_success3), Snackbar.LENGTH_SHORT).show();
					}
				}).setNegativeButton(getString(R.string.no), null).setNeutralButton(getString(R.string.Movetreshh), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {

						if (!fileToDelete.exists()) {
							return;
						}

						String subfolder;
						String lowerCasePath = path.toLowerCase();
						// Only ".jpg", ".png" and ".gif" go to "Images", and only ".mp4" and
						// ".mkv" go to "Videos". Others, such as ".jpeg" or ".3gp", go to
						// "Others".
						if (lowerCasePath.endsWith(".jpg") || lowerCasePath.endsWith(".png") || lowerCasePath.endsWith(".gif")) {
							subfolder = "Images";
						} else if (lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mkv")) {
							subfolder = "Videos";
						} else {
							subfolder = "Others";
						}

						// The trash sits under the app's own external files folder, split by type,
						// for example ".TreshBeen/Images".
						File destinationFolder = new File(getExternalFilesDir(null), ".TreshBeen/" + subfolder);
						if (!destinationFolder.exists()) {
							destinationFolder.mkdirs();
						}

						// A number is put before the name while it is taken, so an earlier trashed
						// file of the same name is kept. For example, a second "a.jpg" becomes "1_a.jpg".
						File newFile = new File(destinationFolder, fileToDelete.getName());
						// The counter keeps rising while a name is taken, so a third "a.jpg"
						// becomes "2_a.jpg".
						for (int i = 1; newFile.exists(); i++) {
							newFile = new File(destinationFolder, i + "_" + fileToDelete.getName());
						}

						// `renameTo` moves the file without copying. If it returns false, for
						// example across different storage mounts, the file stays put and only the
						// failure message shows.
						if (fileToDelete.renameTo(newFile)) {

							// The trashed path and the original path are both stored, and the
							// helper is closed right after this one write.
							TrashDbHelper dbHelper = new TrashDbHelper(getApplicationContext());
							dbHelper.addFileToTrash(newFile.getAbsolutePath(), path);
							dbHelper.close();

							_removeItemFromPager(currentPos);
							Snackbar.make(findViewById(R.id.viewPager), getString(R.string.delete_success2), Snackbar.LENGTH_SHORT).show();

						} else {
							Snackbar.make(findViewById(R.id.viewPager), getString(R.string.delete_failure2), Snackbar.LENGTH_LONG).show();
						}
					}
				}).show();
		});
	}
	

	/**
	 * A valid position gives a one-based counter, so position 2 of 10 items shows "3 / 10". An
	 * empty list shows "0 / 0", and an out-of-range position on a non-empty list leaves both texts
	 * unchanged.
	 */
	private void updateTitle(int position) {
		if (mediaList != null && !mediaList.isEmpty() && position >= 0 && position < mediaList.size()) {

			txtTitle.setText((position + 1) + " / " + mediaList.size());

			String currentPath = mediaList.get(position);
			
			File currentFile = new File(currentPath);
			String fileName = currentFile.getName();
			
			pathname.setText(fileName);

		} else if (mediaList.isEmpty()) {
			txtTitle.setText("0 / 0");
			pathname.setText("");
		}
	}
	
	@Override
	public void onItemTap() {
		if (areBarsVisible) {
			hideBarsWithAnimation();
		} else {
			showBarsWithAnimation();
		}
	}

	private void showBarsWithAnimation() {
		// The bars are made visible before animating, because a finished hide leaves them `GONE`.
		// The animation returns them to their resting place with full opacity.
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);

		topBar.animate().translationY(0).alpha(1f).setDuration(300);
		bottomBar.animate().translationY(0).alpha(1f).setDuration(300);

		areBarsVisible = true;
	}

	private void hideBarsWithAnimation() {

		// Each bar slides out by its own height, top upward and bottom downward, while fading. It
		// becomes `GONE` only when its animation ends.
		topBar.animate().translationY(-topBar.getHeight()).alpha(0f).setDuration(300).withEndAction(() -> topBar.setVisibility(View.GONE));

		bottomBar.animate().translationY(bottomBar.getHeight()).alpha(0f).setDuration(300).withEndAction(() -> bottomBar.setVisibility(View.GONE));

		areBarsVisible = false;

		// The zoom-out page transformer is installed only from the first hide on. Before that,
		// pages use the pager's default transition.
		viewPager.setPageTransformer(new ZoomOutPageTransformer());
	}

    @Override
    public void onPause() {
        super.onPause();
        // Stopping playback here keeps media from playing on while the screen is not in the
        // foreground.
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

	public void _setupEdgeToEdge() {

    	// Each button gets a white touch ripple from `_RippleEffects`.
    	_RippleEffects("#FFFFFF", btnBack);
    	_RippleEffects("#FFFFFF", imageview1);
    	_RippleEffects("#FFFFFF", imageview2);
    	_RippleEffects("#FFFFFF", btnShare);
    	_RippleEffects("#FFFFFF", btnDelete);
    	_RippleEffects("#FFFFFF", imageview5);

        // The window is drawn behind the status and navigation bars, with both bars made
        // transparent, so the inset listener below must keep the bars' contents out from under
        // them.
        androidx.activity.EdgeToEdge.enable(this);
        View mainContainer = findViewById(R.id.main_container);

        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
		
        
        // Only the top bar's top padding and the bottom bar's bottom padding follow the system bar
        // sizes, and their other padding is kept. Returning the insets unchanged passes them on to
        // other views.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mainContainer, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			
            View topLayout = findViewById(R.id.topBar);
            topLayout.setPadding(topLayout.getPaddingLeft(), systemBars.top, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
			
            
            View bottomLayout = findViewById(R.id.bottomBar);
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), systemBars.bottom);
            
            return insets;
        });

        // The night mode bit is masked out of `uiMode`. In night mode the icons and text turn
        // white on black, and otherwise black on white.
        int nightModeFlags = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        androidx.core.view.WindowInsetsControllerCompat windowInsetsController = androidx.core.view.ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		
        // If no insets controller is found, none of the colours below are applied and the views
        // keep their layout colours.
        if (windowInsetsController != null) {
            if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                windowInsetsController.setAppearanceLightStatusBars(false);
                windowInsetsController.setAppearanceLightNavigationBars(false);
                mainContainer.setBackgroundColor(0xFF000000);
				viewPager.setBackgroundColor(0xFF000000);
                
                imageview1.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                imageview2.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                btnBack.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                btnShare.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                btnDelete.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
				imageview5.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
                
                pathname.setTextColor(0xFFFFFFFF);
                txtTitle.setTextColor(0xFFFFFFFF);
                // The 0x99 alpha makes the bar backgrounds about 60% opaque, so the media still
                // shows through them.
                bottomBar.setBackgroundColor(0x99171717);
                topBar.setBackgroundColor(0x99171717);
            } else {
                windowInsetsController.setAppearanceLightStatusBars(true);
                windowInsetsController.setAppearanceLightNavigationBars(true);
                mainContainer.setBackgroundColor(0xFFFFFFFF);
				viewPager.setBackgroundColor(0xFFFFFFFF);
                
				imageview1.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                imageview2.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                btnBack.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                btnShare.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                btnDelete.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
				imageview5.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN);
                
                pathname.setTextColor(0xFF000000);
                txtTitle.setTextColor(0xFF000000);
                bottomBar.setBackgroundColor(0x99FFFFFF);
                topBar.setBackgroundColor(0x99FFFFFF);
            }
        }
    }
	

	/**
	 * A colour list with one empty state set matches every state, so the ripple always uses
	 * `_color`. With no content and no mask layer, the ripple is not clipped to the view's bounds.
	 */
	public void _RippleEffects(final String _color, final View _view){
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(
			new int[][]{new int[]{}},
			new int[]{ Color.parseColor(_color)});
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(rippleColor, null, null);
		_view.setBackground(ripple);
	}
	
	
	public String _formatDuration(final double _milliseconds) {
		// For example, 3725000 ms is 1 h 2 min 5 s and gives "01:02:05". Hours wrap at 24.
		long totalMillis = (long) _milliseconds;
		long sec = (totalMillis / 1000) % 60;
		long min = (totalMillis / (1000 * 60)) % 60;
		long hours = (totalMillis / (1000 * 60 * 60)) % 24;
		
		// Under one hour the hours are left out, so 65000 ms gives "01:05".
		if (hours > 0) {
			return String.format("%02d:%02d:%02d", hours, min, sec);
		} else {
			return String.format("%02d:%02d", min, sec);
		}
	}
	
	
	public String _formatFileSize(final double _bytes) {
		long bytes = (long) _bytes;
		// Zero and negative sizes both give "0 B". `File.length()` also returns 0 for a file that
		// cannot be read.
		if (bytes <= 0) {
			return "0 B";
		}
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// This picks the largest 1024-based unit not above the size. For example, 1536 bytes gives
		// digitGroups = 1 and shows "1.5 KB". A size of 1024^5 or more would index past "TB".
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		// The pattern groups thousands and keeps at most one decimal. For example, 5000000 bytes
		// gives `digitGroups` 2, and 5000000 / 1048576 ≈ 4.77 shows "4.8 MB".
		java.text.DecimalFormat df = new java.text.DecimalFormat("#,##0.#");
		return df.format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	
	/**
	 * The list entry is removed before the adapter is told, so the adapter sees the new size. The
	 * range change lets pages after the removed one rebind to their shifted positions.
	 */
	public void _removeItemFromPager(final double _pos) {
		final int position = (int) _pos;

		mediaList.remove(position);

		adapter.notifyItemRemoved(position);

		adapter.notifyItemRangeChanged(position, mediaList.size());

		// Removing the last item closes the screen. Otherwise the title is rebuilt for whichever
		// page the pager now shows.
		if (mediaList.isEmpty()) {
			finish();
		} else {

			updateTitle(viewPager.getCurrentItem());
		}
	}
	

	@Deprecated
	public void showMessage(String _s) {
		// Shows `_s` briefly as a toast on the application context.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Returns the view's left edge in window coordinates, not screen coordinates.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Returns the view's top edge in window coordinates.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Both ends are included, so (1, 6) gives 1 to 6 through `nextInt(6) + 1`. If `_max` is
		// less than `_min`, the bound is not positive and `nextInt` throws.
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		// Only positions whose value is true are kept, in the array's key order, each stored as a
		// double.
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts dp to pixels with the current display density.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		// Current display width in pixels, from the resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		// Current display height in pixels, from the resources' display metrics.
		return getResources().getDisplayMetrics().heightPixels;
	}
	

}
