/*
 * Robolectric tests of the episode list that the player screen opens. Each test starts from a
 * launched player, serves a generated feed with FeedServer when it needs one, and reads what the
 * list shows through its CursorAdapter's cursor. The tests cover the list's order, repeated
 * downloads, a missing feed, the fields Feed.download parses and the summary dialog's download
 * button.
 */
package com.belrerix.mahabharataAudiocast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;

import com.belrerix.mahabharataAudiocast.episodes.EpisodeListActivity;
import com.belrerix.mahabharataAudiocast.episodes.Feed;
import com.belrerix.mahabharataAudiocast.episodes.Podcast;
import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;
import com.evrario.R;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpisodesTest {

	private Activity player;

	@Before
	public void setUp() throws Exception {
		StartApp.host();
		player = StartApp.launch();
	}

	/** The Episodes button of the player screen opens the list. */
	private EpisodeListActivity openList() throws Exception {
		player.findViewById(R.id.episodes_button).performClick();
		// The click only records the intent; StartApp.start is handed that intent to bring the
		// list screen up.
		EpisodeListActivity list = (EpisodeListActivity)StartApp.start(shadowOf(player).getNextStartedActivity());
		return list;
	}

	private static List<String> titles(EpisodeListActivity list) {
		List<String> titles = new ArrayList<String>();
		Cursor cursor = ((android.widget.CursorAdapter)list.getListAdapter()).getCursor();
		for (int row = 0; row < cursor.getCount(); row++) {
			cursor.moveToPosition(row);
			// Column 0 of FROM_FOR_LIST_VIEW holds the shown title, which keeps only the text
			// after ' -- ', so 'Part 3 -- Title 3' reads as 'Title 3' and 'Episode 1 --
			// Introduction' as 'Introduction'.
			titles.add(cursor.getString(cursor.getColumnIndexOrThrow(PodcastDatabase.FROM_FOR_LIST_VIEW[0])));
		}
		return titles;
	}

	@Test
	public void theListShowsTheFeedNewestFirstAndLaterAddsOnlyNewItems() throws Exception {
		HttpServer server = FeedServer.serve(FeedServer.item(3), FeedServer.item(2), FeedServer.item(1));
		// Introduction is the first episode, stored at the first start; it comes last because
		// every served item sorts as newer.
		assertEquals(List.of("Title 3", "Title 2", "Title 1", "Introduction"), titles(openList()));
		// The server must stop before the next serve, because that serve binds the same port.
		server.stop(0);

		server = FeedServer.serve(FeedServer.item(4), FeedServer.item(3), FeedServer.item(2), FeedServer.item(1));
		// Items 1 to 3 are served again, yet each still shows only once; item 4 is the only new
		// row.
		assertEquals(List.of("Title 4", "Title 3", "Title 2", "Title 1", "Introduction"), titles(openList()));
		server.stop(0);
	}

	@Test
	@Config(qualifiers = "fr")
	public void onADeviceInAnotherLanguageTheListStillShowsNewestFirst() throws Exception {
		// The fr qualifier changes the device language; the expected order is the same, so the
		// sort must not depend on it.
		HttpServer server = FeedServer.serve(FeedServer.item(3), FeedServer.item(2), FeedServer.item(1));
		List<String> shown = titles(openList());
		server.stop(0);
		assertEquals(List.of("Title 3", "Title 2", "Title 1", "Introduction"), shown);
	}

	@Test
	public void withoutTheFeedAToastShowsAndStoredRowsStay() throws Exception {
		// No server is listening, so the feed download fails.
		EpisodeListActivity list = openList();
		assertEquals("Unable to download new episodes", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Introduction"), titles(list));
	}

	@Test
	public void theFeedGivesItsItunesFieldsAndStopsAtTheFirstStoredItem() throws Exception {
		PodcastDatabase db = new PodcastDatabase(player);
		Podcast stored = new Podcast();
		// Marks item 2 as already stored, so the download should stop when it reaches item 2.
		stored.EnclosureUrl = FeedServer.url(2);
		stored.PubDate = "Mon, 02 Jan 2024 10:00:00 +0000";
		db.SavePodcast(db.GetWritableDatabase(), stored);
		HttpServer server = FeedServer.serve(FeedServer.item(3), FeedServer.item(2), FeedServer.item(1));
		List<Podcast> feed = Feed.download(db);
		server.stop(0);

		// Only item 3 comes before the stored item 2; neither item 2 nor the older item 1 is
		// returned.
		assertEquals(1, feed.size());
		Podcast item = feed.get(0);
		assertEquals("Sub 3", item.Subtitle);
		assertEquals("Summary 3", item.Summary);
		// The duration is kept as the feed's text, not converted.
		assertEquals("01:02:05", item.Duration);
		assertEquals("http://feeds.example/3.jpg", item.ImageUrl);
		assertEquals(FeedServer.url(3), item.EnclosureUrl);
	}

	@Test
	public void theSummaryDialogDownloadsTheEpisode() throws Exception {
		HttpServer server = FeedServer.serve(FeedServer.item(2), FeedServer.item(1));
		EpisodeListActivity list = openList();
		server.stop(0);
		ListView rows = list.getListView();
		// Rows are newest first, so with items 2 and 1 served, row 1 is item 1.
		rows.showContextMenuForChild(rows.getChildAt(1));
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The first entry of the context menu opens the episode's summary dialog.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		StartApp.settle();

		AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title 1", shadowOf(summary).getTitle());
		assertEquals("Summary 1", shadowOf(summary).getMessage());
		// The neutral button starts the download; the DownloadManager shadow records the request
		// instead of fetching anything.
		summary.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StartApp.settle();
		DownloadManager downloads = (DownloadManager)RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(FeedServer.url(1), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}
}
