/*
 * Shows a screen built only from the about layout; no code loads or changes anything after the
 * layout is set.
 */
package com.belrerix.mahabharataAudiocast;

import android.app.Activity;
import android.os.Bundle;

import com.evrario.R;

/**
 * Shows the about text (the layout's about_content).
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
