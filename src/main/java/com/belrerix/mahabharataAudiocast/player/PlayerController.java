/*
 * Binds a screen to MediaPlayerService and drives the service's MediaPlayer on the screen's
 * behalf. The constructor both starts and binds the service. onServiceConnected then registers
 * this object as the player's listener and picks what to show, while setPodcast holds a podcast
 * until the service is bound. load resets the player and prepares the podcast asynchronously, and
 * onPrepared, onError and onCompletion report the outcome to the screen. A main-thread Handler
 * reposts progressUpdater every second from binding until onDestroy or disconnection.
 */
package com.belrerix.mahabharataAudiocast.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belrerix.mahabharataAudiocast.IPodcastScreen;
import com.belrerix.mahabharataAudiocast.episodes.Podcast;
import com.belrerix.mahabharataAudiocast.service.mediaPlayer.MediaPlayerService;

/**
 * Joins the player screen to MediaPlayerService: it starts and binds the service, loads podcasts
 * into the service's MediaPlayer and reports the player's state back through IPodcastScreen.
 * Playback lives in the service, so it goes on when the screen is closed.
 */
public class PlayerController implements ServiceConnection, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	private final IPodcastScreen screen;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayerService service;
	/** A podcast given before the service was bound; loaded once it is. */
	private Podcast pendingPodcast;
	/**
	 * The latest percentage from onBufferingUpdate, sent along with each progress report; it is
	 * set back to 0 for each new podcast.
	 */
	private int bufferedPercentage = 0;

	/** Reports the position about once a second while the player plays. */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			MediaPlayer mediaPlayer = service.getMediaPlayer();
			if (mediaPlayer.isPlaying()) {
				screen.onUpdateProgress(mediaPlayer.getCurrentPosition(), bufferedPercentage);
			}
			// Reposts itself even while paused, so reports resume on their own when playback
			// starts; only removeCallbacks ends the loop.
			handler.postDelayed(this, 1000);
		}
	};

	/** The screen must be a Context (the activity) as well. */
	public PlayerController(IPodcastScreen screen) {
		this.screen = screen;
		// A screen that is not a Context fails here with a ClassCastException.
		this.context = (Context)screen;
		Intent intent = new Intent(context, MediaPlayerService.class);
		// Starting the service as well as binding it keeps the service alive after unbindService
		// in onDestroy, so playback outlives the screen.
		context.startService(intent);
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((MediaPlayerService.LocalBinder)binder).getService();
		MediaPlayer mediaPlayer = service.getMediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		handler.post(progressUpdater);

		// Four cases follow. A podcast given before binding wins. A service with no podcast makes
		// the screen load its last one. A playing service only has its state shown again. An idle
		// service's podcast is loaded anew.
		Podcast current = service.getPodcast();
		if (pendingPodcast != null) {
			load(pendingPodcast);
		}
		else if (current == null) {
			screen.loadLastPodcast();
		}
		else if (mediaPlayer.isPlaying()) {
			// The screen was reopened while the service played on.
			screen.setPodcast(current);
			screen.onPodcastLoaded(mediaPlayer.getDuration());
			screen.onPodcastStarted();
		}
		else {
			screen.setPodcast(current);
			load(current);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		handler.removeCallbacks(progressUpdater);
		service = null;
	}

	public void setPodcast(Podcast podcast) {
		if (service == null) {
			pendingPodcast = podcast;
		}
		else {
			load(podcast);
		}
	}

	private void load(Podcast podcast) {
		// Cleared first so that a podcast already loaded is not loaded again on a later
		// connection.
		pendingPodcast = null;
		service.setPodcast(podcast);
		MediaPlayer mediaPlayer = service.getMediaPlayer();
		// Tells the screen that playback stopped and leaves the foreground before the old source
		// is dropped.
		onStopped();
		try {
			// reset returns the player to its idle state, the only state in which setDataSource is
			// accepted.
			mediaPlayer.reset();
			bufferedPercentage = 0;
			mediaPlayer.setDataSource(podcast.EnclosureUrl);
			// Returns at once; later, onPrepared reports the duration or onError reports the
			// failure.
			mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			// Exceptions thrown by setDataSource end up here; failures during preparation come
			// through onError instead.
			screen.onPodcastLoadFailed("Unable to load the episode: " + e.getMessage());
		}
	}

	public void onPlayPause() {
		MediaPlayer mediaPlayer = service.getMediaPlayer();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			onStopped();
		}
		else {
			mediaPlayer.start();
			// Running in the foreground while playing keeps the service's notification up;
			// onStopped leaves the foreground again.
			service.runInForeground();
			screen.onPodcastStarted();
		}
	}

	/**
	 * The position is in milliseconds, the unit MediaPlayer.seekTo takes.
	 */
	public void seekTo(int position) {
		service.getMediaPlayer().seekTo(position);
	}

	/** Stops the updates and unbinds; playback goes on in the service. */
	public void onDestroy() {
		handler.removeCallbacks(progressUpdater);
		context.unbindService(this);
	}

	private void onStopped() {
		service.stopRunningInForeground();
		screen.onPodcastStopped();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		screen.onPodcastLoaded(mediaPlayer.getDuration());
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		screen.onPodcastLoadFailed("Unable to load the episode (error " + what + ")");
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		onStopped();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		bufferedPercentage = percent;
	}
}
