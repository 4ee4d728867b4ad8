/*
 * A bound service that owns one MediaPlayer and the current Podcast, and hands itself to clients
 * through LocalBinder. onCreate builds the player and registers a call-state listener, which calls
 * back into pauseForPhone and unpauseForPhone; onDestroy unregisters it and releases the player.
 * The pausedForPhone flag links the two calls so that a hang-up resumes only playback that a call
 * interrupted. runInForeground reads the podcast, so setPodcast must come first.
 */
package com.belrerix.mahabharataAudiocast.service.mediaPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evrario.R;
import com.belrerix.mahabharataAudiocast.StreamPodcastActivity;
import com.belrerix.mahabharataAudiocast.episodes.Podcast;
import com.belrerix.mahabharataAudiocast.service.util.LocalPhoneStateListener;

public class MediaPlayerService extends Service {

	private static final int NOTIFICATION_ID = 1;

	private final IBinder binder = new LocalBinder();
	private MediaPlayer mediaPlayer;
	private Podcast podcast;
	private PhoneStateListener phoneStateListener;
	/**
	 * Set only when a call paused active playback, so a user pause is not undone when the call
	 * ends.
	 */
	private boolean pausedForPhone = false;

	public class LocalBinder extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	@Override
	public void onCreate() {
		mediaPlayer = new MediaPlayer();

		// Create a phone state listener so we can detect incoming phone calls
		// and pause the file. Resume the file on hang up.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new LocalPhoneStateListener(this);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is removed before the player is released, so a late call-state change
		// cannot reach a released player.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
	}

	/**
	 * Ringing and then off-hook both arrive here; the second call finds the player paused and
	 * leaves the flag as it is.
	 */
	public void pauseForPhone() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedForPhone = true;
		}
	}

	/**
	 * Does nothing unless the matching pause happened, for example when idle is reported without a
	 * call.
	 */
	public void unpauseForPhone() {
		if (pausedForPhone) {
			mediaPlayer.start();
			pausedForPhone = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public Podcast getPodcast() {
		return podcast;
	}

	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}

	public void runInForeground() {
		Notification notification = new Notification(R.drawable.ic_stat_notify, getText(R.string.app_name), System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, StreamPodcastActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		CharSequence contentTitle = "Juzz Amma Tafseer";
		// A null podcast throws here, before startForeground is reached.
		CharSequence contentText = "Playing " + podcast.getTitle();
		notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
		startForeground(NOTIFICATION_ID, notification);
	}

	public void stopRunningInForeground() {
		// Passing true also removes the notification built in runInForeground.
		stopForeground(true);
	}
}
