package com.fentevel.apptoapk;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the stack trace that MyApplication passes in the "error" extra after a crash.
 */
public class DebugActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		TextView errorText = new TextView(this);
		// Selectable so the trace can be copied from the screen.
		errorText.setTextIsSelectable(true);
		// A missing extra gives null here, and the view then shows no text.
		errorText.setText(getIntent().getStringExtra("error"));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(errorText);
		setContentView(scrollView);
	}
}
