/*
 * Fills the scroll layout with the feed's download links; fetching the feed and adding the buttons
 * are left to HttpUtil, which starts once the layout exists.
 */
package com.calnetor.mmpodcaster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evrario.R;

// The downloads page: one button for each download link of the podcast feed

public class MMPodcaster extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmpodcaster);
		LinearLayout layout = (LinearLayout) findViewById(R.id.scroll_layout);
		new HttpUtil("http://feeds.example/category/juz_amma/feed", layout).execute();
	}
}
