/*
 * Robolectric tests of the player screen, its service and the episode chooser. setUp keeps the
 * MediaPlayerService from StartApp.host and tells ShadowMediaPlayer that item 1's URL holds a
 * 3725000 ms track, so that URL prepares and any other does not. The tests drive the screen with
 * button clicks, seek bar callbacks and shadowed phone call states. They then check the service's
 * MediaPlayer, its foreground notification and the screen's views.
 */
package com.belrerix.mahabharataAudiocast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrerix.mahabharataAudiocast.episodes.EpisodeListActivity;
import com.belrerix.mahabharataAudiocast.episodes.Podcast;
import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;
import com.belrerix.mahabharataAudiocast.service.mediaPlayer.MediaPlayerService;
import com.evrario.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

	private MediaPlayerService service;

	@Before
	public void setUp() {
		service = StartApp.host();
		// 3725000 ms is 1 h 2 min 5 s, which shows as 01:02:05; the 0 is the preparation delay, so
		// preparing finishes without waiting.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FeedServer.url(1)), new ShadowMediaPlayer.MediaInfo(3725000, 0));
	}

	private static ActivityController<StreamPodcastActivity> launch() {
		// setup takes the screen through create, start and resume, and settle then runs the work
		// that is still pending.
		ActivityController<StreamPodcastActivity> controller = Robolectric.buildActivity(StreamPodcastActivity.class).setup();
		StartApp.settle();
		return controller;
	}

	private static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog is still the latest one, so only a dialog that is showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Episodes button, tap on row 0 of the list, and its result back on the player screen. */
	private static void choose(Activity player, Podcast podcast) {
		PodcastDatabase db = new PodcastDatabase(player);
		// Saving first puts the episode in the list. It sorts to row 0 because its publication
		// date is later than the first episode's.
		db.SavePodcast(db.GetWritableDatabase(), podcast);
		player.findViewById(R.id.episodes_button).performClick();
		// The list is started for a result, so the chosen episode comes back through
		// receiveResult.
		Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(EpisodeListActivity.class, request).setup().get();
		StartApp.settle();
		((ListView)list.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// Hands the list's result to the player, as the system would once the list closes.
		shadowOf(player).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		StartApp.settle();
	}

	private static Podcast episode() {
		Podcast podcast = new Podcast();
		podcast.Title = "Part 1 -- Title 1";
		podcast.Summary = "Summary 1";
		podcast.PubDate = "Monday, 01 January 2030 10:00:00 GMT";
		podcast.EnclosureUrl = FeedServer.url(1);
		return podcast;
	}

	@Test
	public void whatsNewShowsOnTheFirstStartOnly() {
		launch();
		// The first launch shows the What's new dialog.
		assertEquals("What's new", shadowOf(dialog()).getTitle());
		dialog().dismiss();
		launch();
		// The second launch finds it already shown and opens nothing.
		assertEquals(null, dialog());
	}

	@Test
	public void ratePromptShowsFromTheFifthLaunchADayOn() {
		launch();
		dialog().dismiss();
		// Moves the recorded first launch two days back, so only the launch count still holds the
		// prompt back.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).edit().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(2).toMillis()).commit();
		launch();
		launch();
		launch();
		// Four launches are not yet enough.
		assertEquals(null, dialog());
		launch();
		// The fifth launch, more than a day after the first, shows the prompt.
		assertEquals("Rate this app", shadowOf(dialog()).getTitle());
	}

	@Test
	public void firstStartShowsTheFirstEpisodeAndLaterStartsTheChosenOne() {
		StreamPodcastActivity player = launch().get();
		// With no episode chosen, the stored first episode is shown.
		assertEquals("Introduction", text(player, R.id.podcast_title));
		// Storing the first episode a second time leaves one row, as the count shows.
		new PodcastDatabase(player).StoreFirstPodcast();
		assertEquals(1, new PodcastDatabase(player).GetAllPodcastsForListView().getCount());

		choose(player, episode());
		StartApp.host(); // a new app process: the service holds no episode
		// The chosen episode is found again after a new process, although the service no longer
		// holds it.
		assertEquals("Title 1", text(launch().get(), R.id.podcast_title));
	}

	@Test
	public void choosingAnEpisodeLoadsIt() {
		StreamPodcastActivity player = launch().get();
		choose(player, episode());
		assertEquals("Title 1", text(player, R.id.podcast_title));
		// The title 'Part 1 -- Title 1' is split in two: the text after ' -- ' becomes the title
		// and the part before it the subtitle.
		assertEquals("Part 1", text(player, R.id.podcast_subtitle));
		assertEquals("Summary 1", text(player, R.id.podcast_summary));
		// Position 0 shown against the 3725000 ms duration.
		assertEquals("00:00:00 / 01:02:05", text(player, R.id.time_remaining_text));
		// The bar's range is the duration in milliseconds.
		assertEquals(3725000, ((SeekBar)player.findViewById(R.id.progress_bar)).getMax());
	}

	@Test
	public void anEpisodeThePlayerCannotOpenGivesAToast() {
		StreamPodcastActivity player = launch().get();
		Podcast podcast = episode();
		// No media info is registered for this URL, so it cannot be prepared.
		podcast.EnclosureUrl = "http://feeds.example/missing.mp3";
		choose(player, podcast);
		// The time text stays empty because no duration was reported.
		assertEquals("", text(player, R.id.time_remaining_text));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to load the episode"));
	}

	@Test
	public void playAndPauseSwitchTheButtonAndTheForeground() {
		StreamPodcastActivity player = launch().get();
		choose(player, episode());
		ImageButton button = player.findViewById(R.id.play_pause_button);
		button.performClick();
		assertTrue(service.getMediaPlayer().isPlaying());
		// While playing, the button shows the stop image and the service runs in the foreground
		// with a notification naming the episode.
		assertEquals(R.drawable.button_stop, shadowOf(button.getDrawable()).getCreatedFromResId());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Playing Title 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		button.performClick();
		assertFalse(service.getMediaPlayer().isPlaying());
		assertEquals(R.drawable.button_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		// Pausing takes the service out of the foreground.
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void progressMovesWhilePlayingAndReleasingTheBarSeeks() {
		StreamPodcastActivity player = launch().get();
		SeekBar bar = player.findViewById(R.id.progress_bar);
		// Before any episode is loaded, releasing the bar moves it back to 0.
		player.onStartTrackingTouch(bar);
		bar.setProgress(5000);
		player.onStopTrackingTouch(bar);
		assertEquals(0, bar.getProgress());

		choose(player, episode());
		player.findViewById(R.id.play_pause_button).performClick();
		// Three seconds of main-looper time let the one-second progress reports run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(bar.getProgress() > 1000);
		// The shown seconds are the bar's milliseconds divided by 1000; for example, 2000 gives
		// 00:00:02.
		assertEquals(String.format("00:00:%02d / 01:02:05", bar.getProgress() / 1000), text(player, R.id.time_remaining_text));
		player.onUpdateProgress(1000, 50);
		// A 50 percent buffer marks half of 3725000 ms, that is 1862500, as secondary progress.
		assertEquals(3725000 / 2, bar.getSecondaryProgress());

		player.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		// While the bar is held, a drag to 60000 ms changes only the text; the seek happens on
		// release.
		player.onProgressChanged(bar, 60000, true);
		assertEquals("00:01:00 / 01:02:05", text(player, R.id.time_remaining_text));
		player.onStopTrackingTouch(bar);
		StartApp.settle();
		assertEquals(60000, service.getMediaPlayer().getCurrentPosition());
	}

	@Test
	public void aCallPausesPlaybackAndOnlyResumesWhatItPaused() {
		StreamPodcastActivity player = launch().get();
		choose(player, episode());
		MediaPlayer mediaPlayer = service.getMediaPlayer();
		TelephonyManager phone = (TelephonyManager)service.getSystemService(Context.TELEPHONY_SERVICE);
		player.findViewById(R.id.play_pause_button).performClick();
		// A ringing phone pauses playing audio, and the idle state resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(mediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(mediaPlayer.isPlaying());

		player.findViewById(R.id.play_pause_button).performClick();
		// When the user paused before the call, the player stays paused after it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(mediaPlayer.isPlaying());

		// A destroyed service releases its player and no longer listens to calls.
		service.onDestroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// END is the shadow's state after the player is released, and the ringing after
		// destruction does not change it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void reopeningTheScreenWhilePlayingKeepsPlaybackAndTheEpisode() {
		ActivityController<StreamPodcastActivity> first = launch();
		choose(first.get(), episode());
		first.get().findViewById(R.id.play_pause_button).performClick();
		// Destroying the screen unbinds it, but the started service keeps playing.
		first.pause().stop().destroy();
		assertTrue(service.getMediaPlayer().isPlaying());

		StreamPodcastActivity player = launch().get();
		assertTrue(service.getMediaPlayer().isPlaying());
		// The new screen shows the playing episode without reloading it.
		assertEquals("Title 1", text(player, R.id.podcast_title));
		// The button shows the stop image because playback is running.
		assertEquals(R.drawable.button_stop, shadowOf(((ImageButton)player.findViewById(R.id.play_pause_button)).getDrawable()).getCreatedFromResId());
		// A duration was reported, so the time text is filled.
		assertNotEquals("", text(player, R.id.time_remaining_text));
	}
}
