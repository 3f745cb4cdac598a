/*
 * Plays the video whose path is stored under key "a" in the "f" preferences through a MediaPlayer
 * drawing onto a TextureView, with touch gestures for zoom, pan, volume and brightness. onCreate
 * binds views and buttons, then initializeLogic runs once the storage permission check is settled:
 * it sets up the window, the gesture detectors and the surface listener. When the surface appears,
 * that listener creates the player; when the player is prepared, it sizes the view and wires the
 * seek bar and transport buttons through _setupVideoControls. The lifecycle methods share
 * mediaPlayer, seekBarHandler with its polling runnable, and a Timer for hiding the controls, so
 * they can pause, resync and release them. A popup menu offers delete, share and rename of the
 * same stored path through dialogs themed by darkModeEnabled, and nested helper classes build
 * ripple backgrounds.
 */
package com.fentevel.apptoapk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideActivity extends AppCompatActivity {
	
	
	/**
	 * Shared by every control-hide task; onDestroy cancels it, after which it cannot schedule
	 * anything, so no hide task outlives the screen.
	 */
	private Timer _timer = new Timer();
	
	private boolean paused = false;
	private boolean fullscreen = false;
	private boolean darkModeEnabled = false;
	private int largeCornerRadius;
	private int cornerRadius;
	private String cTheme = "";
	
	private FrameLayout bg;
	private FrameLayout linear13;
	private TextureView texture_view;
	private MaterialCardView screenshotPreviewCard;
	private LinearLayout control;
	private LinearLayout linear14;
	private LinearLayout linear2;
	private LinearLayout linear4;
	private LinearLayout linear5;
	private LinearLayout linear10;
	private ImageView back;
	private LinearLayout linear7;
	private ImageView cost_screen;
	private TextView textview1;
	private TextView t1;
	private LinearLayout linear9;
	private TextView t2;
	private SeekBar seekbar1;
	private ImageView rooted;
	private LinearLayout linear11;
	private ImageView pip;
	private ImageView backward;
	private ImageView play_pause;
	private ImageView forword;
	private ImageView screenshotPreview;
	
	private TextureView textureView;
	private ScaleGestureDetector scaleDetector;
	
	private Handler progressHandler;
	private MediaPlayer mediaPlayer;
	/**
	 * Set only in the prepared callback; onDestroy reads it to decide whether stop() may be called
	 * before release.
	 */
	private boolean mediaPlayerPrepared = false;
	/**
	 * Wraps the TextureView's SurfaceTexture so the player can render into it; onDestroy releases
	 * it after the player.
	 */
	private Surface videoSurface;
	private Handler controlsHandler = new Handler(Looper.getMainLooper());
	private Runnable hideControlsRunnable;
	private AudioManager audioManager;
	private GestureDetector gestureDetector;
	private float startY;
	private boolean isVolumeGesture = false;
	/**
	 * Captured at each touch-down, so a swipe changes brightness and volume relative to where the
	 * gesture began rather than adding up per scroll event.
	 */
	private float initialBrightness;
	private int initialVolume;
	private float currentBrightness;
	private int currentVolume;
	private int maxVolume;
	private ProgressBar volumeProgressBar;
	private ProgressBar brightnessProgressBar;
	private View volumeIndicator;
	private ImageView volumeIcon;
	private boolean isBrightnessGesture = false;
	/**
	 * Current pan offsets in pixels, applied as view translation while zoomed; onScroll clamps
	 * them and onScale resets them to 0 when zoom returns to 1x.
	 */
	private float posX = 0;
	private float posY = 0;
	private ImageView brightnessIcon;
	private View brightnessIndicator;
	
	/**
	 * The pending auto-hide for the control bar, kept so a newer tap can cancel it.
	 */
	private TimerTask hideTask;
	private int currentGesture = GESTURE_NONE;
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_SWIPE = 1;
	private static final int GESTURE_ZOOM = 2;
	/**
	 * Zoom applied to both axes of the TextureView and kept within 1 to 3 by onScale; any value
	 * above 1 makes one-finger drags pan instead of changing volume or brightness.
	 */
	private float scaleFactor = 1.0f;
	
	/**
	 * Only the presence of the "roundedButtons" key is checked, in _design.
	 */
	private SharedPreferences settings;
	/**
	 * Holds the current video path under key "a"; playback, the title, rename, delete and share
	 * all read it, and a successful rename rewrites it.
	 */
	private SharedPreferences filePrefs;
	/**
	 * Runs seekBarRunnable; removing its callbacks is how polling stops in onPause, in onDestroy
	 * and while the user drags the seek bar.
	 */
	private Handler seekBarHandler = new Handler();
	private Runnable seekBarRunnable;
	private TimerTask prog;
	
	private String currentVideoUri = "";
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.vide);
		// Views and click listeners are bound before the permission check, so the back button
		// works while the request is pending; the player and the gestures come only from
		// initializeLogic.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		
		// Logic runs at once only when both storage permissions are not denied. Otherwise it
		// waits for the permission result.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any answer to request 1000, whether granted or not, starts initializeLogic, so the
		// player still tries to open the stored path.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Looks up the views and binds the back, menu, screenshot and picture-in-picture buttons. The
	 * play, seek and skip buttons are bound later in _setupVideoControls, once the player is
	 * prepared.
	 */
	private void initialize(Bundle _savedInstanceState) {
		bg = findViewById(R.id.bg);
		textureView = findViewById(R.id.texture_view);
		linear13 = findViewById(R.id.linear13);
		screenshotPreviewCard = findViewById(R.id.screenshotPreviewCard);
		control = findViewById(R.id.control);
		linear14 = findViewById(R.id.linear14);
		linear2 = findViewById(R.id.linear2);
		linear4 = findViewById(R.id.linear4);
		linear5 = findViewById(R.id.linear5);
		linear10 = findViewById(R.id.linear10);
		back = findViewById(R.id.back);
		linear7 = findViewById(R.id.linear7);
		cost_screen = findViewById(R.id.cost_screen);
		textview1 = findViewById(R.id.textview1);
		t1 = findViewById(R.id.t1);
		linear9 = findViewById(R.id.linear9);
		t2 = findViewById(R.id.t2);
		seekbar1 = findViewById(R.id.seekbar1);
		rooted = findViewById(R.id.rooted);
		linear11 = findViewById(R.id.linear11);
		pip = findViewById(R.id.pip);
		backward = findViewById(R.id.backward);
		play_pause = findViewById(R.id.play_pause);
		forword = findViewById(R.id.forword);
		screenshotPreview = findViewById(R.id.screenshotPreview);
		// Both preference files are opened here, before initializeLogic reads the video path from
		// them.
		filePrefs = getSharedPreferences("f", Activity.MODE_PRIVATE);
		settings = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		cost_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_moreOptions();
			}
		});
		
		rooted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					
					// getBitmap copies the frame currently shown, at the view's pixel size; it
					// returns null when the surface is not available yet, which leads to the error
					// toast below.
					Bitmap bitmap = textureView.getBitmap();
					if (bitmap != null) {
						
						// Screenshots go to a fixed subfolder of the shared DCIM directory, which
						// is created with its parents on first use.
						File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "APP TO APK SHARE EXTORTOR/SCREENSHOT");
						
						if (!pic.exists()) {
							pic.mkdirs();
						}
						String screenshotFileName = "screenshot_" + System.currentTimeMillis() + ".jpg";
						final File file = new File(pic, screenshotFileName);
						
						try (FileOutputStream fos = new FileOutputStream(file)) {
							// JPEG at full quality; try-with-resources closes the stream even if
							// compress throws.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						}
						
						// Asks the media scanner to index the new file so gallery apps list it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
						
						screenshotPreview.setImageBitmap(bitmap);
						screenshotPreviewCard.setVisibility(View.VISIBLE);
						
						// Tapping the preview opens the saved file through a content URI from the
						// app's FileProvider and grants the viewer read access; any exception here
						// is caught and dropped, so the tap then does nothing.
						screenshotPreview.setOnClickListener(v -> {
							try {
								Uri fileUri = androidx.core.content.FileProvider.getUriForFile(VideActivity.this, getPackageName() + ".provider", file);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(fileUri, "image/*");
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivity(intent);
							} catch (Exception e) {
							}
						});
						
						// The card hides itself after 3 seconds whether or not it was tapped.
						new Handler(Looper.getMainLooper()).postDelayed(() -> screenshotPreviewCard.setVisibility(View.GONE), 3000);
						Toast.makeText(VideActivity.this, "Screenshot saved!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(VideActivity.this, "Could not capture screenshot.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(VideActivity.this, "Error taking screenshot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		pip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Picture-in-picture exists only from API 26, so on older versions this button
				// does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					enterPictureInPictureMode(new android.app.PictureInPictureParams.Builder().build());
				}
			}
		});
	}
	
	/**
	 * Needs the views bound by initialize. _setupEdgeToEdge runs first because, through _design,
	 * it sets darkModeEnabled and cornerRadius, which the dialogs and the popup read later.
	 */
	private void initializeLogic() {
		_setupEdgeToEdge();
		// A selected single-line marquee scrolls the title without end (repeat limit -1) when it
		// is too long to fit.
		textview1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textview1.setMarqueeRepeatLimit(-1);
		textview1.setSingleLine(true);
		textview1.setSelected(true);
		
		// The title is the last segment of the stored path, e.g.
		// /storage/emulated/0/Movies/clip.mp4 shows clip.mp4.
		String videoPath = filePrefs.getString("a", "");
		textview1.setText(Uri.parse(videoPath).getLastPathSegment());
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		progressHandler = new Handler();
		// The player is created only once the TextureView has a surface, since it needs a Surface
		// to render into.
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
				try {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(videoPath);
					videoSurface = new Surface(surface);
					mediaPlayer.setSurface(videoSurface);
					// Looping makes playback restart at the end instead of stopping, so the
					// completion state is never reached.
					mediaPlayer.setLooping(true);
					// prepareAsync returns at once and the prepared listener finishes the setup.
					// An IOException from setDataSource ends here in a toast, and the transport
					// controls are then never wired.
					mediaPlayer.prepareAsync();
					
					// Duration and video size are known only from this point, so the view sizing
					// and the seek bar setup happen here.
					mediaPlayer.setOnPreparedListener(mp -> {
						mediaPlayerPrepared = true;
						mp.start();                                 
						_adjustAspectRatio(mp.getVideoWidth(), mp.getVideoHeight());
						
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						_setupVideoControls();
						play_pause.setImageResource(R.drawable.icon_pause);
					});
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(VideActivity.this, "Error playing video: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
				// Returning true lets the TextureView release the SurfaceTexture itself. The Surface
				// made from it is released in onDestroy.
				return true;
			}
			
			@Override
			public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
			}
		});
		
		ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale change is multiplied onto the stored factor, then kept between 1x and
				// 3x. Going back to 1x turns panning off and centres the video again.
				scaleFactor *= detector.getScaleFactor();
				scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 3.0f)); // scaleFactor between 1x and 3x
				if (scaleFactor == 1.0f) {
					posX = 0;
					posY = 0;
					textureView.setTranslationX(0);
					textureView.setTranslationY(0);
				}
				// Scaling is applied around the view's pivot, which by default is its centre, so
				// the pan limits in onScroll are the same on both sides.
				textureView.setScaleX(scaleFactor);
				textureView.setScaleY(scaleFactor);
				return true;
			}
		};
		
		// isControlSwipe belongs to a single gesture: it is reset at each touch-down and latched
		// on the first vertical scroll, so a swipe that later drifts sideways keeps adjusting.
		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
			private boolean isControlSwipe = false;
			
			@Override
			public boolean onDown(MotionEvent e) {
				isControlSwipe = false;
				// A negative screenBrightness means the window follows the system setting; in that
				// case 0.5 is used as the starting point.
				initialBrightness = getWindow().getAttributes().screenBrightness;
				if (initialBrightness < 0)
					initialBrightness = 0.5f;
				initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				return true;
			}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				final View videoControls = findViewById(R.id.control);
				// A tap toggles the control bar. Hiding it by tap leaves any pending hide task in
				// place, which then finds nothing left to hide.
				if (videoControls.getVisibility() == View.VISIBLE) {
					videoControls.setVisibility(View.GONE);
				} else {
					videoControls.setVisibility(View.VISIBLE);
					// The hide is scheduled on the shared Timer thread, and the visibility change
					// is sent back to the UI thread. The task from an older tap is cancelled, so
					// it cannot hide controls that were shown again later.
					if (hideTask != null) {
						hideTask.cancel();
					}
					hideTask = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(() -> videoControls.setVisibility(View.GONE));
						}
					};
					_timer.schedule(hideTask, 3000);
				}
				return true;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// If zoomed in, allow panning
				if (scaleFactor > 1.0f) {
					// distanceX and distanceY are the movement since the last scroll event,
					// opposite to the finger's direction, hence the subtraction.
					posX -= distanceX;
					posY -= distanceY;
					
					// The scaled view overhangs each side by size*(scale-1)/2, so panning further
					// would show empty space. Example: width 1080 at 2x gives a limit of ±540 px.
					float maxPanX = (textureView.getWidth() * (scaleFactor - 1)) / 2;
					float maxPanY = (textureView.getHeight() * (scaleFactor - 1)) / 2;
					
					posX = Math.max(-maxPanX, Math.min(posX, maxPanX));
					posY = Math.max(-maxPanY, Math.min(posY, maxPanY));
					
					textureView.setTranslationX(posX);
					textureView.setTranslationY(posY);
					return true;
				}
				// If at 1x zoom, handle volume/brightness gestures
				else {
					if (!isControlSwipe) {
						// The direction is decided once per gesture, from the first scroll step; a
						// mostly horizontal start makes the whole swipe do nothing.
						boolean isVertical = Math.abs(distanceX) < Math.abs(distanceY);
						if (isVertical) {
							isControlSwipe = true;
						} else {
							return false; // Not a vertical swipe, do nothing.
						}
					}
					
					if (isControlSwipe) {
						int screenWidth = getResources().getDisplayMetrics().widthPixels;
						int screenHeight = getResources().getDisplayMetrics().heightPixels;
						float x = e1.getX();
						// The change is measured from the touch-down point and doubled, so half
						// the screen height spans the full range. Example: height 2000, finger 500
						// px up: deltaY = 500*2/2000 = 0.5.
						float deltaY = (e1.getY() - e2.getY()) * 2 / screenHeight;
						
						// Where the swipe began decides the control: the right half sets volume
						// and the left half sets brightness.
						if (x > screenWidth / 2) {
							volumeIndicator.setVisibility(View.VISIBLE);
							brightnessIndicator.setVisibility(View.GONE);
							
							// Example: maxVolume 15, initialVolume 5, deltaY 0.5 gives 5 + (int)
							// 7.5 = 12. The result is clamped to 0..maxVolume, and flag 0 sets the
							// volume without showing the system volume panel.
							int newVolume = initialVolume + (int) (deltaY * maxVolume);
							newVolume = Math.max(0, Math.min(maxVolume, newVolume));
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
							volumeProgressBar.setProgress(newVolume);
						} else {
							brightnessIndicator.setVisibility(View.VISIBLE);
							volumeIndicator.setVisibility(View.GONE);
							
							// Brightness is a 0..1 override for this window only. The bar shows it
							// as 0..100, e.g. 0.5 + 0.3 = 0.8 shows 80.
							float newBrightness = initialBrightness + deltaY;
							newBrightness = Math.max(0, Math.min(1, newBrightness));
							WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
							layoutParams.screenBrightness = newBrightness;
							getWindow().setAttributes(layoutParams);
							brightnessProgressBar.setProgress((int) (newBrightness * 100));
						}
					}
					return true;
				}
			}
		};
		
		scaleDetector = new ScaleGestureDetector(this, scaleListener);
		gestureDetector = new GestureDetector(this, gestureListener);
		
		// Every event goes to both detectors so a pinch and a drag are recognised from the same
		// stream; returning true keeps the rest of each gesture coming to this listener.
		bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				scaleDetector.onTouchEvent(event);
				
				// After the finger lifts, a visible indicator is hidden 500 ms later.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (volumeIndicator.getVisibility() == View.VISIBLE || brightnessIndicator.getVisibility() == View.VISIBLE) {
						progressHandler.postDelayed(() -> {
							volumeIndicator.setVisibility(View.GONE);
							brightnessIndicator.setVisibility(View.GONE);
						}, 500);
					}
				}
				return true;
			}
		});
		
		// This 20 dp value is the right margin.
		_setMargin(linear2, 0, 0, 20, 0);
		// _customlayout adds the indicator overlays to bg and sets the volume bar's range;
		// onScroll uses both indicators without null checks.
		_customlayout();
		
		// Runs on every layout pass, such as after rotation, to refit the video to the new display
		// size. Before the size is known the player reports 0, and _adjustAspectRatio returns
		// early.
		findViewById(R.id.bg).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mediaPlayer != null) {
					_adjustAspectRatio(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Resyncs the seek bar and time label with the player, which may have moved on during
		// picture-in-picture, and restarts polling only if it is still playing.
		if (mediaPlayer != null) {
			final int currentPosition = mediaPlayer.getCurrentPosition();
			seekbar1.setProgress(currentPosition);
			t1.setText(_formatDuration(currentPosition));
			
			if (mediaPlayer.isPlaying()) {
				play_pause.setImageResource(R.drawable.ic_pause_white);
				seekBarHandler.post(seekBarRunnable);
			} else {
				play_pause.setImageResource(R.drawable.ic_play_arrow_white);
			}
		}
		
		// Reread from the stored path so the title follows any change to it.
		String videoPath = filePrefs.getString("a", "");
		textview1.setText(Uri.parse(videoPath).getLastPathSegment());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling runnable is removed first so it cannot query the player after release.
		if (mediaPlayer != null) {
			if (seekBarHandler != null) {
				seekBarHandler.removeCallbacks(seekBarRunnable);
			}
			// stop() is only valid once the player is prepared; an unprepared one is just released.
			if (mediaPlayerPrepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Released after the player, so the player no longer draws into it.
		if (videoSurface != null) {
			videoSurface.release();
		}
		// Cancelling the Timer also drops any pending control-hide task.
		_timer.cancel();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Polling stops whenever the activity pauses, including on entering picture-in-picture;
		// onResume posts it again.
		if (seekBarHandler != null) {
			seekBarHandler.removeCallbacks(seekBarRunnable);
		}
		
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// In picture-in-picture the activity is paused but still visible, so playback is left
			// running there.
			if (!isInPictureInPictureMode()) {
				mediaPlayer.pause();
				play_pause.setImageResource(R.drawable.ic_play_arrow_white);
			}
		}
	}
	
	/**
	 * Shows a themed dialog that asks for file access. Its colours and icon depend on
	 * darkModeEnabled, and its buttons depend on cornerRadius, both set by _setupEdgeToEdge.
	 */
	public void _FilePermissions() {
		final AlertDialog dialog1 = new MaterialAlertDialogBuilder(this).create();
		View inflate = getLayoutInflater().inflate(R.layout.permissions, null);
		dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog1.setView(inflate);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 15 dp in pixels, rounded up: at density 2.75 this is ceil(41.25) = 42.
		int radius = (int) Math.ceil(metrics.density * 15);
		LinearLayout lin_main = inflate.findViewById(R.id.lin_main);
		ImageView imageic = inflate.findViewById(R.id.imageic);
		LinearLayout linearmini = inflate.findViewById(R.id.linearmini);
		TextView t_title = inflate.findViewById(R.id.t_title);
		TextView t_text = inflate.findViewById(R.id.t_text);
		TextView t_cancel = inflate.findViewById(R.id.t_cancel);
		TextView t_action = inflate.findViewById(R.id.t_action);
		
		if (darkModeEnabled) {
			t_title.setTextColor(0xFFFFFFFF);
			t_action.setTextColor(0xFFF44336);
			t_cancel.setTextColor(0xFFFFEBEE);
			// The anonymous GradientDrawable subclass only lets the radius and colour be set
			// inline; getIns returns the same drawable.
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFF25242C));
			linearmini.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFF252525));
			t_text.setTextColor(0xFFECEFF1);
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFF25242C);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			// The colour list has one entry with an empty state set, so the ripple colour applies
			// in every state. The rounded background is the content and there is no mask.
			t_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFF25242C);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			t_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
			imageic.setImageResource(R.drawable.prn_1);
		} else {
			t_action.setTextColor(0xFFF44336);
			t_cancel.setTextColor(0xFF757575);
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFFFFFFFF));
			linearmini.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFFE91E63));
			t_title.setTextColor(0xFF000000);
			t_text.setTextColor(0xFF607D8B);
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFFFFFFFF);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			t_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFFFFFFFF);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			t_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
			imageic.setImageResource(R.drawable.prn_2);
		}
		
		lin_main.setElevation(15);
		t_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dialog1.dismiss();
			}
		});
		t_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// From API 30 the all-files-access settings page is opened for this package, and
				// if that intent throws, the general all-files-access list opens instead. Older
				// versions request the write permission through the normal system dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					try {
						Intent permission_intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
						permission_intent.addCategory("android.intent.category.DEFAULT");
						permission_intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
						startActivityForResult(permission_intent, 2296);
					} catch (Exception c) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
						startActivityForResult(intent, 2296);
					}
				} else {
					ActivityCompat.requestPermissions(VideActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
				}
				dialog1.dismiss();
			}
		});
		dialog1.setCancelable(true);
		dialog1.show();
	}
	
	/**
	 * edittext1 carries the full current path and e_content the new name. The name passed on is
	 * e_content's text followed by the text of the dialog's own textview1.
	 */
	public void _RenameFile() {
		final AlertDialog dialog1 = new MaterialAlertDialogBuilder(this).create();
		View inflate = getLayoutInflater().inflate(R.layout.renamefile, null);
		dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog1.setView(inflate);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int radius = (int) Math.ceil(metrics.density * 15);
		LinearLayout lin_main = inflate.findViewById(R.id.lin_main);
		LinearLayout lin_cancel = inflate.findViewById(R.id.lin_cancel);
		LinearLayout lin_action = inflate.findViewById(R.id.lin_action);
		TextView t_title = inflate.findViewById(R.id.t_title);
		TextView t_cancel = inflate.findViewById(R.id.t_cancel);
		// This local textview1 shadows the title field, which is why the success path writes to
		// VideActivity.this.textview1.
		TextView textview1 = inflate.findViewById(R.id.textview1);
		EditText edittext1 = inflate.findViewById(R.id.edittext1);
		TextView t_action = inflate.findViewById(R.id.t_action);
		EditText e_content = inflate.findViewById(R.id.e_content);
		
		if (darkModeEnabled) {
			t_title.setTextColor(0xFFFFFFFF);
			t_action.setTextColor(0xFF82B1FF);
			t_cancel.setTextColor(0xFFE0E0E0);
			e_content.setHintTextColor(0xFFFFFFFF);
			e_content.setTextColor(0xFFFFFFFF);
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFF25242C));
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFF25242C);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			lin_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFF25242C);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			lin_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
		} else {
			t_title.setTextColor(0xFF000000);
			t_action.setTextColor(0xFF0D47A1);
			t_cancel.setTextColor(0xFF757575);
			e_content.setHintTextColor(0xFF607D8B);
			e_content.setTextColor(0xFF000000);
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFFFFFFFF));
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFFFFFFFF);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			lin_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFFFFFFFF);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			lin_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
		}
		
		lin_main.setElevation(15);
		t_action.setText(getResources().getString(R.string.Renameee));
		t_title.setText(getResources().getString(R.string.Renamee));
		e_content.setHint(getResources().getString(R.string.Notusee));
		edittext1.setText(filePrefs.getString("a", ""));
		e_content.setText(Uri.parse(filePrefs.getString("a", "")).getLastPathSegment());
		e_content.requestFocus();
		// Opens the soft keyboard for the name field that was just focused.
		SketchwareUtil.showKeyboard(getApplicationContext());
		lin_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(e_content.getWindowToken(), 0);
				dialog1.dismiss();
			}
		});
		lin_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(e_content.getWindowToken(), 0);
				// The path is checked first, then the new name; an empty field gets an error
				// marker, but the dialog is still dismissed below.
				if (edittext1.getText().toString().equals("")) {
					edittext1.setError("Enter files path/name");
				} else {
					if (e_content.getText().toString().equals("")) {
						e_content.setError("Enter new file name");
					} else {
						try {
							// FileUtil.renameFile takes the application context, the old path and
							// the new name, and returns the renamed file; any exception is shown
							// as a toast with its text.
							File renamed = FileUtil.renameFile(getApplicationContext(), edittext1.getText().toString(), e_content.getText()
									.toString().concat(textview1.getText().toString()));
							// The stored path and the title follow the file, so later actions use its new name.
							filePrefs.edit().putString("a", renamed.getAbsolutePath()).apply();
							VideActivity.this.textview1.setText(renamed.getName());
							showMessage("Rename success");
						} catch (Exception f) {
							showMessage(f.toString());
						}
					}
				}
				// Reached on every branch, including empty fields and failures.
				dialog1.dismiss();
			}
		});
		dialog1.setCancelable(true);
		dialog1.show();
	}
	
	/**
	 * Confirmation dialog for deleting the stored video; the move-to-trash row is styled but then
	 * hidden. Confirming deletes the stored path through FileUtil and finishes the screen, whose
	 * onDestroy then releases the player.
	 */
	public void _DeleteFile() {
		final AlertDialog dialog1 = new MaterialAlertDialogBuilder(this).create();
		View inflate = getLayoutInflater().inflate(R.layout.bottom_sheet_action1, null);
		dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog1.setView(inflate);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int radius = (int) Math.ceil(metrics.density * 15);
		TextView t_title = inflate.findViewById(R.id.t_title);
		TextView t_text = inflate.findViewById(R.id.t_text);
		TextView t_action = inflate.findViewById(R.id.t_action);
		TextView t_cancel = inflate.findViewById(R.id.t_cancel);
		LinearLayout lin_main = inflate.findViewById(R.id.lin_main);
		LinearLayout lin_action = inflate.findViewById(R.id.lin_action);
		LinearLayout lin_cancel = inflate.findViewById(R.id.lin_cancel);
		LinearLayout lin_move_trash = inflate.findViewById(R.id.lin_move_trash);
		TextView t_move_trash = inflate.findViewById(R.id.t_move_trash);
		
		if (darkModeEnabled) {
			
			t_cancel.setTextColor(0xFFE0E0E0);
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFF25242C));
			t_title.setTextColor(0xFFFFFFFF);
			t_text.setTextColor(0xFFFFFFFF);
			t_action.setTextColor(0xFFFF8A80);
			t_move_trash.setTextColor(0xFF82B1FF);
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFF25242C);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			lin_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFF25242C);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			lin_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
			GradientDrawable moveTrashBackground = new GradientDrawable();
			moveTrashBackground.setColor(0xFF25242C);
			moveTrashBackground.setCornerRadius(cornerRadius);
			moveTrashBackground.setStroke(0, 0xFF000000);
			lin_move_trash.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), moveTrashBackground, null));
		} else {
			lin_main.setBackground(new GradientDrawable() {
				public GradientDrawable getIns(int a, int b) {
					this.setCornerRadius(a);
					this.setColor(b);
					return this;
				}
			}.getIns(radius, 0xFFFFFFFF));
			GradientDrawable cancelBackground = new GradientDrawable();
			cancelBackground.setColor(0xFFFFFFFF);
			cancelBackground.setCornerRadius(cornerRadius);
			cancelBackground.setStroke(0, 0xFF000000);
			lin_cancel.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), cancelBackground, null));
			GradientDrawable moveTrashBackground = new GradientDrawable();
			moveTrashBackground.setColor(0xFFFFFFFF);
			moveTrashBackground.setCornerRadius(cornerRadius);
			moveTrashBackground.setStroke(0, 0xFF000000);
			lin_move_trash.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), moveTrashBackground, null));
			GradientDrawable actionBackground = new GradientDrawable();
			actionBackground.setColor(0xFFFFFFFF);
			actionBackground.setCornerRadius(cornerRadius);
			actionBackground.setStroke(0, 0xFF000000);
			lin_action.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFFFCE4EC}), actionBackground, null));
			t_cancel.setTextColor(0xFF757575);
			t_title.setTextColor(0xFF000000);
			t_text.setTextColor(0xFF000000);
			t_action.setTextColor(0xFFB71C1C);
			t_move_trash.setTextColor(0xFF0D47A1);
		}
		
		// Hidden, so only cancel and delete are offered.
		lin_move_trash.setVisibility(View.GONE);
		t_title.setText(getResources().getString(R.string.Doyouuu));
		t_text.setText(Uri.parse(filePrefs.getString("a", "")).getLastPathSegment());
		t_action.setText(getResources().getString(R.string.Doyouudelete));
		t_move_trash.setText(getResources().getString(R.string.Movetreshh));
		t_cancel.setText(getResources().getString(R.string.CancelPathh));
		lin_main.setElevation(15);
		lin_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dialog1.dismiss();
			}
		});
		lin_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// finish() then leads to onDestroy, which stops and releases the player.
				FileUtil.deleteFile(filePrefs.getString("a", ""));
				finish();
				dialog1.dismiss();
			}
		});
		dialog1.setCancelable(true);
		dialog1.show();
	}
	
	/**
	 * Builds a focusable popup with delete, share and rename rows, anchored under the menu button.
	 */
	public void _moreOptions() {
		View view = getLayoutInflater().inflate(R.layout.myview, null);
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView textview1 = view.findViewById(R.id.tx1);
		TextView textview2 = view.findViewById(R.id.tx2);
		TextView textview3 = view.findViewById(R.id.tx3);
		LinearLayout linearparent = view.findViewById(R.id.ly);
		LinearLayout lineartextview1 = view.findViewById(R.id.lin1);
		LinearLayout lineartextview2 = view.findViewById(R.id.lin2);
		LinearLayout lineartextview3 = view.findViewById(R.id.lin3);
		
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/oswalreguler.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/oswalreguler.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/oswalreguler.ttf"), Typeface.NORMAL);
		textview1.setText(getResources().getString(R.string.Deletee));
		textview2.setText(getResources().getString(R.string.Sharee));
		textview3.setText(getResources().getString(R.string.Renameee));
		
		lineartextview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// From API 30, delete and rename need all-files access; without it the permission
				// dialog opens instead. Below API 30 neither branch runs and the tap only closes
				// the popup.
				if (Build.VERSION.SDK_INT >= 30) {
					if (!Environment.isExternalStorageManager()) {
						_FilePermissions();
					} else {
						_DeleteFile();
					}
				}
				
				pop.dismiss();
			}
		});
		
		lineartextview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				String filepath = filePrefs.getString("a", "");
				
				File fil = new File(filepath);
				Uri uri = androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fil);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("*/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				startActivity(Intent.createChooser(shareIntent, "Share to"));
				pop.dismiss();
			}
		});
		
		lineartextview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (Build.VERSION.SDK_INT >= 30) {
					if (!Environment.isExternalStorageManager()) {
						_FilePermissions();
					} else {
						_RenameFile();
					}
				}
				pop.dismiss();
			}
		});
		
		// Only the background and text colours differ between the themes; the row press effect is
		// the same grey in both.
		if (darkModeEnabled) {
			GradientDrawable popupBackground = new GradientDrawable();
			popupBackground.setColor(Color.parseColor("#FF25242C"));
			popupBackground.setCornerRadius(cornerRadius);
			linearparent.setBackground(popupBackground);
			linearparent.setElevation(10f);
			textview1.setTextColor(0xFFFFFFFF);
			textview2.setTextColor(0xFFFFFFFF);
			textview3.setTextColor(0xFFFFFFFF);
			_click_effect(lineartextview1, "#FF9B9CA1");
			_click_effect(lineartextview2, "#FF9B9CA1");
			_click_effect(lineartextview3, "#FF9B9CA1");
		} else {
			GradientDrawable popupBackground = new GradientDrawable();
			popupBackground.setColor(Color.parseColor("#FFFFFFFF"));
			popupBackground.setCornerRadius(cornerRadius);
			linearparent.setBackground(popupBackground);
			linearparent.setElevation(10f);
			textview1.setTextColor(0xFF616161);
			textview2.setTextColor(0xFF616161);
			textview3.setTextColor(0xFF616161);
			_click_effect(lineartextview1, "#FF9B9CA1");
			_click_effect(lineartextview2, "#FF9B9CA1");
			_click_effect(lineartextview3, "#FF9B9CA1");
		}
		
		pop.setAnimationStyle(R.style.MyPopupMenuAnimation);
		// Shown directly under the menu button with no offset.
		pop.showAsDropDown(cost_screen, 0, 0);
	}
	
	/**
	 * Strips any '#' from the stroke colour and then adds one, so "FF0000" and "#FF0000" both
	 * parse; _focus must already be a parseable colour. _round is in pixels, and _stroke is
	 * truncated to whole pixels.
	 */
	public void _rippleRoundStroke(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeclr) {
		android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
		background.setColor(Color.parseColor(_focus));
		background.setCornerRadius((float) _round);
		background.setStroke((int) _stroke, Color.parseColor("#" + _strokeclr.replace("#", "")));
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#FF757575")}), background, null);
		_view.setBackground(ripple);
		_view.setElevation(5f);
	}
	
	/**
	 * Uses the square-masked ripple from Drawables over a transparent base. setClickable is needed
	 * because a view that is not clickable never enters the pressed state, so no ripple would
	 * show.
	 */
	public void _click_effect(final View _view, final String _colorCode) {
		_view.setBackground(Drawables.getSelectableDrawableFor(Color.parseColor(_colorCode)));
		_view.setClickable(true);
	}
	
	/**
	 * Also computes the corner radii that the dialogs and the popup use: 15 dp and 30 dp, rounded
	 * up to pixels. If the "roundedButtons" key exists at all, whatever its value, 999 px is used,
	 * which makes any normal-sized button a pill.
	 */
	public void _design() {
		_RippleEffects("#FFFFFF", back);
		_RippleEffects("#FFFFFF", cost_screen);
		_RippleEffects("#FFFFFF", rooted);
		_RippleEffects("#FFFFFF", pip);
		_RippleEffects("#FFFFFF", backward);
		_RippleEffects("#FFFFFF", play_pause);
		_RippleEffects("#FFFFFF", forword);
		
		DisplayMetrics _metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(_metrics);
		cornerRadius = (int) Math.ceil(_metrics.density * 15);
		largeCornerRadius = (int) Math.ceil(_metrics.density * 30);
		
		if (settings.contains("roundedButtons")) {
			cornerRadius = 999;
		}
	}
	
	/**
	 * With neither content nor mask, the RippleDrawable draws an unbounded ripple that may spread
	 * past the view's bounds.
	 */
	public void _RippleEffects(final String _color, final View _targetView) {
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_color)});
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(rippleColor, null, null);
		_targetView.setBackground(ripple);
	}
	
	public void _setupEdgeToEdge() {
		_design();
		// A white tint on both the track and the thumb keeps the seek bar visible over the video.
		seekbar1.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
		seekbar1.getThumb().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
		// Edge-to-edge drawing plus hidden system bars let the video use the whole display,
		// matching the real display size used in _adjustAspectRatio; swiping from an edge shows
		// the bars for a short time.
		androidx.activity.EdgeToEdge.enable(this);
		androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		// Only the night bits of uiMode are kept for the comparison below.
		int nightMode = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
		View rootView = findViewById(R.id.bg);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		getWindow().setNavigationBarColor(Color.TRANSPARENT);
		androidx.core.view.WindowInsetsControllerCompat windowInsetsController = androidx.core.view.ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		if (windowInsetsController != null) {
			windowInsetsController.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars());
			windowInsetsController.setSystemBarsBehavior(androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			// Night mode decides only the bar icon contrast and darkModeEnabled; the root
			// background is black either way. If no insets controller is returned, darkModeEnabled
			// keeps its earlier value.
			if (nightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
				windowInsetsController.setAppearanceLightStatusBars(false);
				windowInsetsController.setAppearanceLightNavigationBars(false);
				rootView.setBackgroundColor(0xFF000000);
				darkModeEnabled = true;
			} else {
				windowInsetsController.setAppearanceLightStatusBars(true);
				windowInsetsController.setAppearanceLightNavigationBars(true);
				rootView.setBackgroundColor(0xFF000000);
				darkModeEnabled = false;
			}
		}
	}
	
	public void _setImageTint(final ImageView _img, final String _normal, final String _pressed) {
		// The first color is used when the view is not pressed and the second when it is.
		int[][] states = new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}};
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		int[] colors = new int[]{Color.parseColor(_normal), Color.parseColor(_pressed)};
		android.content.res.ColorStateList stateList = new android.content.res.ColorStateList(states, colors);
		_img.setImageTintList(stateList);
	}
	
	/**
	 * Arguments are in dp and converted by screen density. Parent layout types not listed are left
	 * as they are.
	 */
	public void _setMargin(final View _view, final double _left, final double _top, final double _right, final double _bottom) {
		double density = new ContextHolder(this).getContext().getResources().getDisplayMetrics().density;
		// Truncated, not rounded: 20 dp at density 2.625 gives 52.5, which becomes 52 px.
		int left = (int) (_left * density);
		int top = (int) (_top * density);
		int right = (int) (_right * density);
		int bottom = (int) (_bottom * density);
		
		// A view with no layout params matches no instanceof check and is left alone.
		android.view.ViewGroup.LayoutParams params = _view.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
			linearParams.setMargins(left, top, right, bottom);
			_view.setLayoutParams(linearParams);
		} else if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
			relativeParams.setMargins(left, top, right, bottom);
			_view.setLayoutParams(relativeParams);
		} else if (params instanceof TableRow.LayoutParams) {
			TableRow.LayoutParams tableRowParams = (TableRow.LayoutParams) params;
			tableRowParams.setMargins(left, top, right, bottom);
			_view.setLayoutParams(tableRowParams);
		}
	}
	
	/**
	 * Inflates two copies of the same indicator layout, brightness on the left and volume on the
	 * right, and adds them over the video in bg, hidden until a swipe.
	 */
	public void _customlayout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		brightnessIndicator = inflater.inflate(R.layout.layout_progress_indicator, null);
		// Each copy gets its own generated id, because both come from one layout and would
		// otherwise share its ids.
		brightnessIndicator.setId(View.generateViewId());
		brightnessIndicator.setVisibility(View.GONE);
		
		volumeIndicator = inflater.inflate(R.layout.layout_progress_indicator, null);
		volumeIndicator.setId(View.generateViewId());
		volumeIndicator.setVisibility(View.GONE);
		
		FrameLayout root = findViewById(R.id.bg);
		
		FrameLayout.LayoutParams brightnessParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		brightnessParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
		// 24 here is raw pixels, unlike _setMargin, which converts from dp.
		brightnessParams.setMarginStart(24);
		
		// Set layout params for volume indicator
		FrameLayout.LayoutParams volumeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		volumeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		volumeParams.setMarginEnd(24);
		root.addView(brightnessIndicator, brightnessParams);
		root.addView(volumeIndicator, volumeParams);
		
		// Children are looked up inside each copy, so the same ids resolve to different views.
		brightnessProgressBar = brightnessIndicator.findViewById(R.id.pb_indicator);
		brightnessIcon = brightnessIndicator.findViewById(R.id.iv_indicator_icon);
		
		brightnessIcon.setImageResource(android.R.drawable.ic_menu_sort_by_size);
		
		volumeProgressBar = volumeIndicator.findViewById(R.id.pb_indicator);
		volumeIcon = volumeIndicator.findViewById(R.id.iv_indicator_icon);
		volumeIcon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		progressHandler = new Handler();
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume bar's range is the stream's step count, so onScroll can set the volume index
		// on it directly. The brightness bar's maximum is not set here, and onScroll feeds it
		// values from 0 to 100.
		volumeProgressBar.setMax(maxVolume);
	}
	
	/**
	 * Called from the prepared callback, so the duration is valid. The seek bar works in
	 * milliseconds: its maximum is the duration and its progress is the playback position.
	 */
	public void _setupVideoControls() {
		if (mediaPlayer == null)
			return;
		
		seekbar1.setMax(mediaPlayer.getDuration());
		t2.setText(_formatDuration(mediaPlayer.getDuration()));
		t1.setText("00:00");
		
		// Updates the bar and the time every 100 ms while playing and stops rescheduling itself
		// once the player is paused, so every path that resumes playback must post it again.
		seekBarRunnable = new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					seekbar1.setProgress(currentPosition);
					t1.setText(_formatDuration(currentPosition));
					seekBarHandler.postDelayed(this, 100);
				}
			}
		};
		seekBarHandler.post(seekBarRunnable);
		
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, only the label follows the thumb; the seek itself waits for
				// release.
				if (fromUser && mediaPlayer != null) {
					t1.setText(_formatDuration(progress));
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Polling stops during a drag so it does not pull the thumb back under the finger.
				if (seekBarHandler != null) {
					seekBarHandler.removeCallbacks(seekBarRunnable);
				}
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null) {
					// Seeks to the released position, then restarts polling.
					mediaPlayer.seekTo(seekBar.getProgress());
				}
				if (seekBarHandler != null) {
					seekBarHandler.post(seekBarRunnable);
				}
			}
		});
		
		play_pause.setOnClickListener(v -> {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					play_pause.setImageResource(R.drawable.ic_play_arrow_white);
				} else {
					mediaPlayer.start();
					play_pause.setImageResource(R.drawable.ic_pause_white);
					seekBarHandler.post(seekBarRunnable);
				}
			}
		});
		
		backward.setOnClickListener(v -> {
			if (mediaPlayer != null) {
				// Skips back 3 s, clamped at 0: from 1500 ms it seeks to 0.
				int newPos = Math.max(0, mediaPlayer.getCurrentPosition() - 3000);
				mediaPlayer.seekTo(newPos);
				seekbar1.setProgress(newPos);
				t1.setText(_formatDuration(newPos));
			}
		});
		
		forword.setOnClickListener(v -> {
			if (mediaPlayer != null) {
				int currentPosition = mediaPlayer.getCurrentPosition();
				// Skips ahead 3 s, clamped to the duration: 59,000 ms in a 60,000 ms video goes to
				// 60,000.
				int newPos = Math.min(mediaPlayer.getDuration(), currentPosition + 3000);
				
				mediaPlayer.seekTo(newPos);
				seekbar1.setProgress(newPos);
				t1.setText(_formatDuration(newPos));
			}
		});
	}
	
	/**
	 * Minutes and seconds wrap at 60 but hours do not, and the hour field appears only when it is
	 * non-zero: 65,000 ms gives 01:05 and 3,725,000 ms gives 01:02:05. The double is truncated to
	 * whole milliseconds.
	 */
	public String _formatDuration(final double _ms) {
		long ms = (long) _ms;
		long sec = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
		long min = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
		long hr = TimeUnit.MILLISECONDS.toHours(ms);
		StringBuilder sb = new StringBuilder();
		if (hr > 0) {
			sb.append(String.format("%02d:", hr));
		}
		sb.append(String.format("%02d:%02d", min, sec));
		return sb.toString();
	}
	
	/**
	 * Fits the video inside the full display, keeps its aspect ratio and centres the view.
	 * Example: a 1920x1080 video (1.78) on a 1080x2400 portrait screen (0.45) is wider, so it
	 * becomes 1080 wide and 1080/1.78 ≈ 607 high. On a 2400x1080 landscape screen (2.22) it
	 * becomes 1080 high and 1920 wide.
	 */
	public void _adjustAspectRatio(final double _videoWidth, final double _videoHeight) {
		int videoWidth = (int) _videoWidth;
		int videoHeight = (int) _videoHeight;
		
		// The size is zero before it is known or when there is no video track; returning early
		// also avoids a division by zero.
		if (videoWidth == 0 || videoHeight == 0)
			return;
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Real metrics give the whole display, including the system bar areas that the
		// edge-to-edge window covers.
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		float videoAspectRatio = (float) videoWidth / videoHeight;
		float screenAspectRatio = (float) screenWidth / screenHeight;
		
		int finalWidth, finalHeight;
		
		if (videoAspectRatio > screenAspectRatio) {
			finalWidth = screenWidth;
			finalHeight = (int) (finalWidth / videoAspectRatio);
		} else {
			finalHeight = screenHeight;
			finalWidth = (int) (finalHeight * videoAspectRatio);
		}
		
		// The cast requires the TextureView's parent to be a FrameLayout; other params would throw
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
		layoutParams.width = finalWidth;
		layoutParams.height = finalHeight;
		layoutParams.gravity = android.view.Gravity.CENTER;
		textureView.setLayoutParams(layoutParams);
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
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
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	public void drawableclass() {
		
	}
	
	/**
	 * Same selectable-ripple builder as Drawables, but the mask has an 80 px radius on every
	 * corner, so the ripple is clipped to rounded corners.
	 */
	public static class CircleDrawables {
		
		/**
		 * The ripple uses the given colour over a transparent base; the third argument is the
		 * mask, which limits where the ripple draws.
		 */
		public static Drawable getSelectableDrawableFor(int color) {
			ColorStateList colorStateList = ColorStateList.valueOf(color);
			ColorDrawable transparentDrawable = new ColorDrawable(Color.parseColor("#00ffffff"));
			Drawable rippleColor = getRippleColor(color);
			
			return new RippleDrawable(
			colorStateList,
			transparentDrawable,
			rippleColor);
		}
		private static Drawable getRippleColor(int color) {
			float[] outerRadii = new float[180];
			Arrays.fill(outerRadii, 80);
			RoundRectShape r = new RoundRectShape(outerRadii, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(r);
			shapeDrawable.getPaint().setColor(color);
			
			return shapeDrawable;
		}
		/**
		 * Lightens when every channel passes canLightenComponent; otherwise darkens by the same
		 * fraction.
		 */
		private static int lightenOrDarken(int color, double fraction) {
			if (canLighten(color, fraction)) {
				return lighten(color, fraction);
			} else {
				return darken(color, fraction);
			}
		}
		
		/**
		 * Scales each RGB channel up by the fraction, caps it at 255 and keeps alpha: with 0.2, a
		 * channel of 200 becomes 240 and 230 becomes 276, capped to 255.
		 */
		private static int lighten(int color, double fraction) {
			int alpha = Color.alpha(color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			red = lightenColor(red, fraction);
			green = lightenColor(green, fraction);
			blue = lightenColor(blue, fraction);
			return Color.argb(alpha, red, green, blue);
		}
		
		/**
		 * Scales each RGB channel down by the fraction, floors it at 0 and keeps alpha: 100 with
		 * 0.2 gives 80.
		 */
		private static int darken(int color, double fraction) {
			int alpha = Color.alpha(color);
			
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			red = darkenColor(red, fraction);
			green = darkenColor(green, fraction);
			blue = darkenColor(blue, fraction);
			
			return Color.argb(alpha, red, green, blue);
		}
		
		private static boolean canLighten(int color, double fraction) {
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			return canLightenComponent(red, fraction)
			&& canLightenComponent(green, fraction)
			&& canLightenComponent(blue, fraction);
		}
		
		private static boolean canLightenComponent(int colorComponent, double fraction) {
			int red = Color.red(colorComponent);
			int green = Color.green(colorComponent);
			int blue = Color.blue(colorComponent);
			return !(red+(red*fraction) >= 255
			|| green+(green*fraction) >= 255
			|| blue+(blue*fraction) >= 255);
		}
		private static int darkenColor(int color, double fraction) {
			return (int)Math.max(color- (color*fraction), 0);
		}
		private static int lightenColor(int color, double fraction) {
			return (int)Math.min(color + (color*fraction), 255);
		}
	}
	
	/**
	 * Builds the selectable ripple used by _click_effect. The mask has zero corner radii, so the
	 * ripple fills the view's rectangle.
	 */
	public static class Drawables {
		
		public static Drawable getSelectableDrawableFor(int color) {
			ColorStateList colorStateList = ColorStateList.valueOf(color);
			ColorDrawable transparentDrawable = new ColorDrawable(Color.parseColor("#00ffffff"));
			Drawable rippleColor = getRippleColor(color);
			
			return new RippleDrawable(
			colorStateList,
			transparentDrawable,
			rippleColor);
		}
		
		private static Drawable getRippleColor(int color) {
			float[] outerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
			RoundRectShape r = new RoundRectShape(outerRadii, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(r);
			shapeDrawable.getPaint().setColor(color);
			
			return shapeDrawable;
		}
		
		/**
		 * Same colour helpers as in CircleDrawables, with the same arithmetic.
		 */
		private static int lightenOrDarken(int color, double fraction) {
			if (canLighten(color, fraction)) {
				return lighten(color, fraction);
			} else {
				return darken(color, fraction);
			}
		}
		
		private static int lighten(int color, double fraction) {
			int alpha = Color.alpha(color);
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			red = lightenColor(red, fraction);
			green = lightenColor(green, fraction);
			blue = lightenColor(blue, fraction);
			return Color.argb(alpha, red, green, blue);
		}
		
		private static int darken(int color, double fraction) {
			int alpha = Color.alpha(color);
			
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			red = darkenColor(red, fraction);
			green = darkenColor(green, fraction);
			blue = darkenColor(blue, fraction);
			
			return Color.argb(alpha, red, green, blue);
		}
		
		private static boolean canLighten(int color, double fraction) {
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			return canLightenComponent(red, fraction)
			&& canLightenComponent(green, fraction)
			&& canLightenComponent(blue, fraction);
		}
		
		private static boolean canLightenComponent(int colorComponent, double fraction) {
			int red = Color.red(colorComponent);
			int green = Color.green(colorComponent);
			int blue = Color.blue(colorComponent);
			return !(red+(red*fraction) >= 255
			|| green+(green*fraction) >= 255
			|| blue+(blue*fraction) >= 255);
		}
		private static int darkenColor(int color, double fraction) {
			return (int)Math.max(color- (color*fraction), 0);
		}
		private static int lightenColor(int color, double fraction) {
			return (int)Math.min(color + (color*fraction), 255);
		}
	}
	
	/**
	 * Supplies a Context from an activity, or from the activity a fragment or dialog fragment is
	 * attached to; for a detached fragment getActivity returns null, and so does getContext.
	 * _setMargin builds one from this activity to read the display density.
	 */
	class ContextHolder {
		Context context;
		public <T extends Activity> ContextHolder(T activity) {
			context = activity;
		}
		public <T extends Fragment> ContextHolder(T fragment) {
			context = fragment.getActivity();
		}
		public <T extends DialogFragment> ContextHolder(T dialogFragment) {
			context = dialogFragment.getActivity();
		}
		public Context getContext() {
			return context;
		}
	}
}
