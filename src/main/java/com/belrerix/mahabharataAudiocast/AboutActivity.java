/*
 * Loads the about_text string resource into the layout's WebView as an HTML page, so the string's
 * markup is rendered rather than shown as plain text.
 */
package com.belrerix.mahabharataAudiocast;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evrario.R;

/**
 * Shows the about text as HTML in a WebView.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		WebView webView = (WebView)findViewById(R.id.webView1);
		webView.loadData(getString(R.string.about_text), "text/html", "utf-8");
	}
}
