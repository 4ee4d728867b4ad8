/*
 * Keeps episodes in one SQLite table in podcasts.db. SavePodcast writes every Podcast field
 * together with the list texts and the sort key that Podcast computes, and it skips a row whose
 * enclosure URL is already stored. GetAllPodcastsForListView gives the list a cursor ordered
 * newest first, and GetPodcastFromCursor or GetPodcastWithUrl turn a row back into a Podcast. A
 * writer gets a database from GetWritableDatabase, saves any number of episodes into it and then
 * closes it with CloseDatabase.
 */
package com.belrerix.mahabharataAudiocast.episodes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrerix.mahabharataAudiocast.episodes.Podcast;

/**
 * Stores the feed's episodes. Each row keeps every Podcast field, plus the texts the list shows and
 * a sortable date, so the list reads them straight from the cursor.
 */
public class PodcastDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "podcasts";
	/**
	 * Column names in the same order as the values SavePodcast builds; the two arrays are matched
	 * by index, so both must change together.
	 */
	private static final String[] FIELDS = { "Title", "Subtitle", "Summary", "PubDate", "Duration", "ImageUrl", "EnclosureUrl", "EnclosureType" };

	/** Columns shown in the list's title, subtitle and date views, in that order. */
	public static final String[] FROM_FOR_LIST_VIEW = { "ListTitle", "ListSubtitle", "ListDate" };

	public PodcastDatabase(Context context) {
		super(context, "podcasts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key a CursorAdapter needs, and the UNIQUE enclosure URL is what makes a
		// repeated save be ignored.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Subtitle TEXT, Summary TEXT, PubDate TEXT, Duration TEXT, ImageUrl TEXT, EnclosureUrl TEXT UNIQUE, EnclosureType TEXT, ListTitle TEXT, ListSubtitle TEXT, ListDate TEXT, DateSortable TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every stored episode, newest first. */
	public Cursor GetAllPodcastsForListView() {
		// DateSortable is TEXT, so rows are ordered by string comparison; a newer episode comes
		// first only if its key also sorts higher as text.
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "DateSortable DESC");
	}

	/**
	 * Moves the caller's cursor to the position, which must lie between 0 and getCount() - 1, and
	 * reads the eight stored fields by column name; the list columns are not read back.
	 */
	public Podcast GetPodcastFromCursor(Cursor cursor, int position) {
		cursor.moveToPosition(position);
		Podcast podcast = new Podcast();
		podcast.Title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
		podcast.Subtitle = cursor.getString(cursor.getColumnIndexOrThrow("Subtitle"));
		podcast.Summary = cursor.getString(cursor.getColumnIndexOrThrow("Summary"));
		podcast.PubDate = cursor.getString(cursor.getColumnIndexOrThrow("PubDate"));
		podcast.Duration = cursor.getString(cursor.getColumnIndexOrThrow("Duration"));
		podcast.ImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ImageUrl"));
		podcast.EnclosureUrl = cursor.getString(cursor.getColumnIndexOrThrow("EnclosureUrl"));
		podcast.EnclosureType = cursor.getString(cursor.getColumnIndexOrThrow("EnclosureType"));
		return podcast;
	}

	/** The stored episode with this enclosure URL, or null. */
	public Podcast GetPodcastWithUrl(String url) {
		Cursor cursor = getReadableDatabase().query(TABLE, null, "EnclosureUrl = ?", new String[] { url }, null, null, null);
		try {
			// An empty result gives null; the UNIQUE column rules out a second match, so position
			// 0 is the only one.
			return cursor.getCount() > 0 ? GetPodcastFromCursor(cursor, 0) : null;
		}
		finally {
			cursor.close();
		}
	}

	public SQLiteDatabase GetWritableDatabase() {
		return getWritableDatabase();
	}

	/**
	 * The database belongs to the caller and stays open, so many episodes can be saved before a
	 * single CloseDatabase.
	 */
	public void SavePodcast(SQLiteDatabase db, Podcast podcast) {
		ContentValues values = new ContentValues();
		String[] fieldValues = { podcast.Title, podcast.Subtitle, podcast.Summary, podcast.PubDate, podcast.Duration, podcast.ImageUrl, podcast.EnclosureUrl, podcast.EnclosureType };
		for (int i = 0; i < FIELDS.length; i++) {
			values.put(FIELDS[i], fieldValues[i]);
		}
		values.put("ListTitle", podcast.getTitle());
		values.put("ListSubtitle", podcast.getSubtitle());
		values.put("ListDate", podcast.getDate());
		values.put("DateSortable", podcast.getDateSortable());
		// CONFLICT_IGNORE keeps the row already stored when the enclosure URL repeats, so saving
		// the same feed twice adds nothing and leaves the old row's fields unchanged.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void CloseDatabase(SQLiteDatabase db) {
		db.close();
	}

	/**
	 * Stores the episode shown before any was chosen, under the empty enclosure URL; a second call
	 * adds no row.
	 */
	public void StoreFirstPodcast() {
		Podcast first = new Podcast();
		first.Title = "Episode 1 -- Introduction";
		first.Summary = "The first episode of the podcast. Open the episode list to download the newest episodes.";
		first.PubDate = "Monday, 01 January 2024 00:00:00 GMT";
		SQLiteDatabase db = GetWritableDatabase();
		SavePodcast(db, first);
		CloseDatabase(db);
	}
}
