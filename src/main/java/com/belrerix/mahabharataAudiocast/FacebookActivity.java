/*
 * Shows a fan page in a WebView with JavaScript on, and keeps every followed link inside that
 * WebView. The address comes from getPageUrl, so a subclass can reuse the whole screen for another
 * page.
 */
package com.belrerix.mahabharataAudiocast;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrario.R;

/**
 * Loads the fan page (AppInfo.facebookFanPageUrl) in a WebView, following its links in place.
 */
public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookview);
		WebView webView = (WebView)findViewById(R.id.mapViewface);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes tapped links load in this WebView instead of being handed to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl());
	}

	protected String getPageUrl() {
		return AppInfo.facebookFanPageUrl;
	}
}
