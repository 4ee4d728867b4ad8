/*
 * Drives the app through one JUnit test. start fakes the player's media, calls host to connect the
 * service, and opens the launcher screen. For each requested press it clicks, settles the main
 * looper, and then either returns to the parent screen, moves to a newly started one, or stays.
 * The variables screen and parent act as a one-level stack. settle must run after every click or
 * start so that posted work and new activities are in place before print reads the views, dialog,
 * intents and toast.
 */
package com.belrerix.mahabharataAudiocast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerix.mahabharataAudiocast.service.mediaPlayer.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs the app under Robolectric, its host, and prints what the screen shows. The host's
 * part: it creates MediaPlayerService and registers its binder (Robolectric creates no service), and
 * its device player opens any address but the empty one (as a 01:02:05 episode), and background
 * work runs at once. With -Dpress=a,b,... it presses those views by id name (row:N taps row N of a
 * list) and follows the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// 3725000 ms is 3725 s, which is 62 min 5 s. The 0 means there is no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> !source.equals(DataSource.toDataSource("")) ? new ShadowMediaPlayer.MediaInfo(3725000, 0) : null);
		host();
		// Only one level is remembered. After a child returns, parent is null again, so finishing
		// that screen delivers no result.
		Activity parent = null;
		Activity screen = launch();
		print(screen);
		// An unset property splits into a single empty entry, which the next line skips.
		for (String press : System.getProperty("press", "").split(",")) {
			if (press.isEmpty()) continue;
			System.out.println("== press " + press);
			if (press.startsWith("row:")) {
				ListView list = screen.findViewById(android.R.id.list);
				int row = Integer.parseInt(press.substring(4));
				// row serves as both the adapter position and the index among the list's current
				// child views. The two only agree while the list shows from row 0.
				list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
			} else {
				// getIdentifier returns 0 for a name with no matching id resource.
				screen.findViewById(screen.getResources().getIdentifier(press, "id", screen.getPackageName())).performClick();
			}
			settle();
			// This removes the intent from the queue, unlike the peek in print.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (screen.isFinishing() && parent != null) {
				// The parent's for-result queue gives back the intent it started this child with.
				// receiveResult then runs its onActivityResult with the child's code and data.
				shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
				screen = parent;
				parent = null;
				settle();
			} else if (next != null && next.getComponent() != null) {
				// Only explicit intents are started here. Implicit ones, such as a view intent
				// with no component, stay unopened.
				parent = screen;
				screen = start(next);
			}
			print(screen);
		}
	}

	/** Creates MediaPlayerService, registers its binder and runs background work at once. */
	static MediaPlayerService host() {
		Application app = RuntimeEnvironment.getApplication();
		// Set before any activity exists so that tasks started in onCreate already run on the
		// calling thread. Their results are still posted to the main looper and arrive on settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
		// Every bindService for this component, from any screen, receives the binder of this one
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.onBind(null));
		return service;
	}

	/** Starts the manifest's launcher activity. */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and start then fails on getComponent.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, postCreate, resume and visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	static void settle() {
		// This runs only tasks already due. Delayed posts wait because the clock is not advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		printViews(activity.getWindow().getDecorView());
		// The latest dialog is tracked across all activities. Unwrapping its context chain keeps a
		// dialog from an earlier screen from being printed under this one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Context owner = dialog != null ? dialog.getContext() : null;
		while (owner instanceof ContextWrapper && owner != activity) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// owner only equals the activity when dialog is non-null.
		if (owner == activity && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		Intent handed = shadowOf(activity).peekNextStartedActivity();
		if (handed != null && handed.getComponent() == null) {
			System.out.println("[handed to the system] " + handed);
		}
		// The latest toast spans the whole run, not just this screen, and prints as null when none
		// has been shown.
		System.out.println("[last toast] " + ShadowToast.getTextOfLatestToast());
	}

	private static void printViews(View view) {
		// Returning here also skips every child of a hidden or gone view.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof ListView) {
			System.out.println("[list of " + ((ListView) view).getCount() + " rows, from row " + ((ListView) view).getFirstVisiblePosition() + "]");
		}
		// Buttons and edit fields are TextViews too. An empty TextView prints nothing, since the
		// branches below cannot match it.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			// Content given to loadData wins over the last loaded URL.
			System.out.println("[web] " + (web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl()));
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println("[" + view.getContentDescription() + ": " + view.getResources().getResourceEntryName(image) + "]");
		}
		if (view instanceof ViewGroup) {
			// Depth-first recursion prints views in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
