/*
 * Stand-in for the AppRate library (com.tjeannin.apprate), which no registry here serves: only the
 * members the app calls, written from its callers. It counts launches and, once enough launches and
 * days have passed, asks the user to rate the app on its store page.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {

	private static final String PREFS = "apprate_prefs";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String DONT_SHOW = "dont_show_again";
	private static final String CRASHED = "app_crashed";

	private final Activity activity;
	private final SharedPreferences prefs;
	private boolean showIfAppHasCrashed = true;
	private long minDaysUntilPrompt = 0;
	private long minLaunchesUntilPrompt = 0;

	public AppRate(Activity activity) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
		this.showIfAppHasCrashed = showIfAppHasCrashed;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	/** Counts this launch and shows the prompt when it is due. */
	public void init() {
		if (!showIfAppHasCrashed) {
			recordCrashes();
		}
		if (prefs.getBoolean(DONT_SHOW, false) || (!showIfAppHasCrashed && prefs.getBoolean(CRASHED, false))) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
		prefs.edit().putLong(LAUNCH_COUNT, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();
		if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * 24L * 60 * 60 * 1000) {
			new AlertDialog.Builder(activity)
			.setTitle("Rate this app")
			.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
			.setPositiveButton("Rate it", this)
			.setNeutralButton("Later", this)
			.setNegativeButton("No, thanks", this)
			.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		}
		if (which != DialogInterface.BUTTON_NEUTRAL) {
			prefs.edit().putBoolean(DONT_SHOW, true).commit();
		}
		dialog.dismiss();
	}

	private void recordCrashes() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashRecorder) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(previous));
	}

	private class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable error) {
			prefs.edit().putBoolean(CRASHED, true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, error);
			}
		}
	}
}
