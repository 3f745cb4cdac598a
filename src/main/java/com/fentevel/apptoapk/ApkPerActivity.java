/*
 * Lists the image and video files of the public Download folder and routes taps on them. The list
 * is built at once when neither storage permission is denied, or else after the permission answer
 * arrives, and onResume rebuilds it once the adapter exists. _loadMedia refills mediaList and
 * mediaNames in step. A tap reads the same index in mediaList: videos go to VideActivity through a
 * preference, and every other file goes to PpppActivity with the whole list.
 */
package com.fentevel.apptoapk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home screen: lists the images and videos in the Download folder. An image opens PpppActivity
 * with the whole list, a video opens VideActivity, and the button opens TrashActivity.
 */
public class ApkPerActivity extends AppCompatActivity {

	private LinearLayout linear1;
	private ListView listview1;
	private TextView textview1;
	private Button button1;

	private SharedPreferences filePrefs;
	/**
	 * Kept in step with mediaNames: index i of both lists is the same file, full path here and
	 * bare name there, so a list position works on either.
	 */
	private ArrayList<String> mediaList = new ArrayList<>();
	private ArrayList<String> mediaNames = new ArrayList<>();
	private ArrayAdapter<String> listAdapter;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.apk_per);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Each permission only has to be not denied for the list to be built now; otherwise
		// request code 1000 is sent and the build waits for the answer.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
			initializeLogic();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Builds the list for request 1000 whatever the grant results hold.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}

	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		listview1 = findViewById(R.id.listview1);
		textview1 = findViewById(R.id.textview1);
		button1 = findViewById(R.id.button1);
		filePrefs = getSharedPreferences("f", Activity.MODE_PRIVATE);

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				String path = mediaList.get(_position);
				String lowerCasePath = path.toLowerCase();
				if (lowerCasePath.endsWith(".mp4") || lowerCasePath.endsWith(".mkv")) {
					// VideActivity gets the path through key "a" of the "f" preferences, not
					// through the intent.
					filePrefs.edit().putString("a", path).apply();
					startActivity(new Intent(getApplicationContext(), VideActivity.class));
				} else {
					Intent intent = new Intent(getApplicationContext(), PpppActivity.class);
					// The viewer receives every listed path, videos included, plus the tapped
					// index, so it can page through the whole listing.
					intent.putStringArrayListExtra("mediaList", new ArrayList<>(mediaList));
					intent.putExtra("pos", _position);
					startActivity(intent);
				}
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(getApplicationContext(), TrashActivity.class));
			}
		});
	}

	private void initializeLogic() {
		_setupEdgeToEdge();
		listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mediaNames);
		listview1.setAdapter(listAdapter);
		_loadMedia();
	}

	@Override
	public void onResume() {
		// The reload below runs only once initializeLogic has created listAdapter, so a resume
		// while the permission answer is pending skips it; on a normal start the folder is read in
		// initializeLogic and again here.
		super.onResume();
		// Files renamed, deleted or trashed on the other screens drop out of the list.
		if (listAdapter != null) {
			_loadMedia();
		}
	}

	public void _loadMedia() {
		// Cleared in place because the adapter holds this mediaNames object; a new list would
		// leave the adapter showing the old one.
		mediaList.clear();
		mediaNames.clear();
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
		if (files != null) {
			// String.compareTo is case-sensitive, so "B.png" sorts before "a.png", while "a.png",
			// "b.mp4", "c.JPG" keep that order.
			Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
			for (File file : files) {
				// Only the extension test is lowercased, so "c.JPG" matches ".jpg" while the shown
				// name keeps its case; isFile drops folders.
				String name = file.getName().toLowerCase();
				if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".mp4") || name.endsWith(".mkv"))) {
					mediaList.add(file.getAbsolutePath());
					mediaNames.add(file.getName());
				}
			}
		}
		listAdapter.notifyDataSetChanged();
		// With no media the list hides and textview1 shows instead.
		listview1.setVisibility(mediaList.isEmpty() ? View.GONE : View.VISIBLE);
		textview1.setVisibility(mediaList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void _setupEdgeToEdge() {
		EdgeToEdge.enable(this);
		// Edge-to-edge lets content draw under the system bars, so linear1 is padded by their
		// insets to keep the list clear of them.
		ViewCompat.setOnApplyWindowInsetsListener(linear1, (view, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		if (windowInsetsController == null) {
			return;
		}
		boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		windowInsetsController.setAppearanceLightStatusBars(!darkMode);
		windowInsetsController.setAppearanceLightNavigationBars(!darkMode);
		linear1.setBackgroundColor(darkMode ? Color.parseColor("#FF1C1B20") : Color.parseColor("#FFFFFBFF"));
	}
}
