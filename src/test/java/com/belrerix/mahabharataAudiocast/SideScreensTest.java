/*
 * Robolectric tests of the screens opened from the player's side buttons: the downloads page, the
 * two about screens, the two fan pages and the rate action. Each test opens a screen through its
 * button on a launched player, and the downloads tests serve the feed with FeedServer.
 */
package com.belrerix.mahabharataAudiocast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetor.mmpodcaster.RSSUtil;
import com.evrario.R;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	private Activity player;

	@Before
	public void setUp() throws Exception {
		StartApp.host();
		player = StartApp.launch();
	}

	/** Presses a button of the player screen and starts the screen it asks for. */
	private Activity open(int button) throws Exception {
		player.findViewById(button).performClick();
		// The click only records an intent; StartApp.start is handed that intent to create the
		// screen.
		return StartApp.start(shadowOf(player).getNextStartedActivity());
	}

	private static String webPage(Activity activity, int id) {
		return shadowOf((WebView)activity.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void theDownloadsPageListsTheFeedsLinksAndDownloadsOrStreamsThem() throws Exception {
		HttpServer server = FeedServer.serve(FeedServer.item(3), FeedServer.item(2), FeedServer.item(1));
		LinearLayout links = open(R.id.apprate_download).findViewById(R.id.scroll_layout);
		server.stop(0);
		assertEquals(3, links.getChildCount());
		for (int i = 0; i < 3; i++) {
			// The buttons follow the feed order, with item 3 first, and each is labelled with its
			// URL.
			assertEquals(FeedServer.url(3 - i), ((Button)links.getChildAt(i)).getText().toString());
		}

		// Button 1 is item 2's link, and its dialog's positive button is Download.
		links.getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		DownloadManager downloads = (DownloadManager)player.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(FeedServer.url(2), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		links.getChildAt(0).performClick();
		// The negative button streams: it sends a view intent for item 3's URL with an audio type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();
		Intent stream = shadowOf(player).getNextStartedActivity();
		assertEquals(FeedServer.url(3), stream.getDataString());
		assertEquals("audio/*", stream.getType());
	}

	@Test
	public void withoutTheFeedTheDownloadsPageIsEmpty() throws Exception {
		LinearLayout links = open(R.id.apprate_download).findViewById(R.id.scroll_layout);
		// With no server the fetch fails, and no button is added.
		assertEquals(0, links.getChildCount());
	}

	@Test
	public void rssUtilSkipsItemsWithoutEnclosure() {
		// The item without an enclosure sits between two that have one, and it gives no link.
		String feed = FeedServer.item(2) + "<item><title>No audio</title></item>" + FeedServer.item(1);
		assertEquals(List.of(FeedServer.url(2), FeedServer.url(1)), new RSSUtil(feed).getDownloadLinks());
		// Null content, as after a failed fetch, gives an empty list.
		assertEquals(List.of(), new RSSUtil(null).getDownloadLinks());
	}

	@Test
	public void aboutAndMoreShowTheAboutText() throws Exception {
		String about = player.getString(R.string.about_text);
		// The about screen shows the text through its layout, while the more screen loads the same
		// string as HTML.
		assertEquals(about, ((TextView)open(R.id.about_button).findViewById(R.id.about_content)).getText().toString());
		WebView more = open(R.id.more_button).findViewById(R.id.webView1);
		assertEquals(about, shadowOf(more).getLastLoadData().data);
	}

	@Test
	public void facebookAndEmanLoadTheirPages() throws Exception {
		assertEquals(AppInfo.facebookFanPageUrl, webPage(open(R.id.fb_button), R.id.mapViewface));
		assertEquals(AppInfoee.facebookFanPageUrl, webPage(open(R.id.eman_button), R.id.mapViewface));
		// The two fan pages must differ, or the second check would prove nothing.
		assertNotEquals(AppInfo.facebookFanPageUrl, AppInfoee.facebookFanPageUrl);
	}

	@Test
	public void rateAppOpensTheStorePageAndCloses() throws Exception {
		Activity rate = open(R.id.apprate_button);
		// The store address is built from the app's package name.
		assertEquals("market://details?id=com.evrario", shadowOf(rate).getNextStartedActivity().getDataString());
		// The rate screen finishes right after starting the store.
		assertTrue(rate.isFinishing());
	}
}
