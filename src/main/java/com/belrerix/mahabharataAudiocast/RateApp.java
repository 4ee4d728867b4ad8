/*
 * Sends a view intent for the store's details page of this app's own package, then finishes so
 * nothing of this screen stays open.
 */
package com.belrerix.mahabharataAudiocast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens this app's page in the store, then closes.
 */
public class RateApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		finish();
	}
}
