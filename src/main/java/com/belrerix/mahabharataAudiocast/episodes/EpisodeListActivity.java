/*
 * Shows stored episodes in a list and refreshes them from the feed in the background. onCreate
 * binds a PodcastDatabase cursor to the list and starts DownloadFeedTask, which parses new items
 * off the UI thread, saves them, then swaps in a fresh cursor. Tapping a row returns that episode
 * to the caller and closes the activity. A long press instead opens a dialog with the episode
 * summary and a button that hands its enclosure URL to Downloader. Clicks, menu handling and
 * onDestroy all read the adapter's current cursor.
 */
package com.belrerix.mahabharataAudiocast.episodes;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.evrario.R;
import com.calnetor.mmpodcaster.Downloader;
import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListActivity extends ListActivity implements android.widget.AdapterView.OnItemClickListener {

	private PodcastDatabase db;
	private Context context;
	private String url;
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; it enables the title-bar spinner that DownloadFeedTask
		// turns on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes);
		getListView().setOnItemClickListener(this);
		context = this;
		
		db = new PodcastDatabase(this);
		// Columns in FROM_FOR_LIST_VIEW map by position onto the title, subtitle and date views,
		// so both arrays must stay in the same order.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.podcast_listview_row, db.GetAllPodcastsForListView() , PodcastDatabase.FROM_FOR_LIST_VIEW, new int[] { R.id.title, R.id.subtitle, R.id.date });
		setListAdapter(adapter);
		// Enables long-press menus on rows, handled by onCreateContextMenu and
		// onContextItemSelected.
		registerForContextMenu(getListView());

		// Until onPostExecute swaps the cursor, the list shows only episodes already stored.
		new DownloadFeedTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		// Closes whichever cursor the adapter holds now; changeCursor in onPostExecute already
		// closed the earlier one.
		Cursor cursor = ((SimpleCursorAdapter)getListAdapter()).getCursor();
		cursor.close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Cursor cursor = ((SimpleCursorAdapter)getListAdapter()).getCursor();
		// The row position indexes the adapter's cursor, from which GetPodcastFromCursor builds
		// the Podcast.
		Podcast podcast = db.GetPodcastFromCursor(cursor, position);
		// Podcast is Serializable, so the whole object travels as an extra under the key
		// "podcast".
		setResult(RESULT_OK, new Intent().putExtra("podcast", podcast));
		finish();
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A single item; onContextItemSelected reacts to any selected item without checking which
		// one it is.
		menu.add("Summary");

	}
	 
	@Override
	public boolean  onContextItemSelected(MenuItem item) {
		
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		 
		// set title
		alertDialogBuilder.setTitle("Quran In English ");
 
		// set dialog message
		alertDialogBuilder
			.setMessage("Would you like to download or cancel?");
		
		// menuInfo carries the long-pressed row's position, used the same way as the click
		// position in onItemClick.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		Cursor cursor = ((SimpleCursorAdapter)getListAdapter()).getCursor();
		Podcast podcast = db.GetPodcastFromCursor(cursor, info.position);
		// Kept in a field so the anonymous click listener below can read it when DOWNLOAD is
		// pressed.
		url = podcast.EnclosureUrl;

		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
				this);

		// Setting Dialog Title
		alertDialog2.setTitle(podcast.getTitle());

		// Setting Dialog Message
		alertDialog2.setMessage(podcast.Summary);

		// Setting DOWNLOAD Button
		alertDialog2.setNeutralButton("DOWNLOAD", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//to launch download manager
				if (Downloader.isDownloadManagerAvailable(context)) {
					Downloader downloader = new Downloader(context, url);
					downloader.download();
				}
			}
		});

		alertDialog2.show();
		// Returning false lets normal context-menu processing continue.
		return false;
	}
	/**
	 * Fetches the feed off the UI thread; only onPreExecute and onPostExecute touch views.
	 */
	private class DownloadFeedTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set when the primary download throws, even if the backup then succeeds; read on the UI
		 * thread after doInBackground finishes.
		 */
		private boolean errorOccurred = false;
		@Override
		protected void onPreExecute() {
			Toast.makeText(EpisodeListActivity.this, "Downloading New Episodes", Toast.LENGTH_SHORT).show();
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Void doInBackground(Void... args) {
			List<Podcast> episodes;
			try {
				episodes = Feed.download(db);
			}
			catch (Exception e) {
				errorOccurred = true;
				try {
					// If the backup also fails, the empty list means nothing is saved and the list
					// stays as it was.
					episodes = Feed.downloadBackup(db);
				}
				catch (Exception ex) {
					episodes = new ArrayList<Podcast>();
				}
			}
			// All parsed episodes are saved through one writable handle, which is closed before
			// returning.
			SQLiteDatabase writeableDB = db.GetWritableDatabase();
			for (Podcast p : episodes) {
				db.SavePodcast(writeableDB, p);
			}
			db.CloseDatabase(writeableDB);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			((SimpleCursorAdapter)getListAdapter()).changeCursor(db.GetAllPodcastsForListView());
			setProgressBarIndeterminateVisibility(false);
			if (errorOccurred) {
				Toast.makeText(EpisodeListActivity.this, "Unable to download new episodes", Toast.LENGTH_LONG).show();
			}
		}

	}
}
