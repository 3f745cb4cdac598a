/*
 * Acts as a splash screen: onCreate inflates the main layout, binds its views, initializes
 * Firebase, then themes the screen and schedules the hand-off. The theming step turns on
 * edge-to-edge drawing, pads the root layout by the system bar insets, and picks the bar icon,
 * progress bar and background colours from the current night mode. After 1500 ms a post on the
 * main thread opens ApkPerActivity with a fade and finishes this activity. onDestroy drops that
 * post if the screen closes first. This class never calls the deprecated helpers at the end.
 */
package com.fentevel.apptoapk;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear2;
	private ImageView imageview1;
	private LinearLayout linear4;
	private ProgressBar progressbar1;
	
	private boolean darkModeEnabled = false;
	private int cornerRadius;
	private int largeCornerRadius;
	
	private Intent app_startapp = new Intent();
	private TimerTask timer;
	/**
	 * Bound to the main looper, so the delayed hand-off runs on the UI thread, where startActivity
	 * and finish may be called.
	 */
	private final Handler splashHandler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// Views must be bound before initializeLogic, because the theming step tints progressbar1.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		imageview1 = findViewById(R.id.imageview1);
		linear4 = findViewById(R.id.linear4);
		progressbar1 = findViewById(R.id.progressbar1);
	}
	
	private void initializeLogic() {
		_setupEdgeToEdge();
		splashHandler.postDelayed(() -> {
			// The fade override comes right after startActivity so that it applies to this
			// transition. finish then removes the splash from the back stack, so Back does not
			// return to it.
			startActivity(new Intent(getApplicationContext(), ApkPerActivity.class));overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}, 1500);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed before the delay ends opens nothing, and leaves no timer thread behind.
		splashHandler.removeCallbacksAndMessages(null);
		_timer.cancel();
	}
	
	
	/**
	 * SRC_IN keeps the spinner's shape and replaces its colour. Color.parseColor accepts #RRGGBB
	 * or #AARRGGBB and throws IllegalArgumentException on any other string.
	 */
	public void _ProgressBarColour(final ProgressBar _progressbar, final String _colorhex) {
		_progressbar.getIndeterminateDrawable().setColorFilter(Color.parseColor(_colorhex), PorterDuff.Mode.SRC_IN);
	}
	
	
	public void _setupEdgeToEdge() {
		EdgeToEdge.enable(this);
		// Masking uiMode keeps only the night bits, so the comparison below ignores the other UI
		// mode flags.
		int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		
		LinearLayout rootLayout = findViewById(R.id.linear1);
		
		// After EdgeToEdge.enable the layout draws under the status and navigation bars, and
		// padding the root by their insets keeps the content clear of them. The insets are
		// returned unconsumed so child views still receive them.
		ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (view, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		
		WindowInsetsControllerCompat windowInsetsController =
		ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		// Without a controller the method stops here, so neither the bar appearance nor the night
		// or day colours are applied, and the layout keeps its own colours.
		if (windowInsetsController == null) {
			return;
		}
		
		if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
			// Passing false asks for light bar icons, which stay readable on the dark background
			// set below.
			windowInsetsController.setAppearanceLightStatusBars(false);
			windowInsetsController.setAppearanceLightNavigationBars(false);
			
			darkModeEnabled = true;
			_ProgressBarColour(progressbar1, "#FFFFFF");
			//Dark Mode
			rootLayout.setBackgroundColor(Color.parseColor("#FF1C1B20"));
			
		} else {
			windowInsetsController.setAppearanceLightStatusBars(true);
			windowInsetsController.setAppearanceLightNavigationBars(true);
			
			darkModeEnabled = false;
			// Light Mode
			_ProgressBarColour(progressbar1, "#FF2196f3");
			rootLayout.setBackgroundColor(Color.parseColor("#FFFFFBFF"));
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// The result is relative to the window, not the screen.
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
		// Both bounds are inclusive: getRandom(0, 99) passes 100 to nextInt and returns 0 to 99.
		// _max must not be below _min, because nextInt rejects a bound of zero or less.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		// The sparse array can also hold positions mapped to false, so only entries mapped to true
		// are copied, each as a Double.
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts density-independent pixels to pixels; for example, 10 dp on a screen with
		// density 2.0 gives 20.0.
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
	
}
