/*
 * Main player screen: it shows one podcast episode, sends its buttons to other screens and mirrors
 * the playback state of a PlayerController. An episode arrives either as the result of the episode
 * list or through a URL lookup in the PodcastDatabase. loadPodcastEpisode then resets the bar,
 * starts the loading animation and hands the episode to the controller. Through the IPodcastScreen
 * callbacks, onPodcastLoaded sets the bar's scale and enables play and seeking, onUpdateProgress
 * moves the bar, and the started and stopped calls swap the button image. The podcastLoaded and
 * trackingSeekBar flags decide which user input and which incoming updates take effect between
 * these steps.
 */
package com.belrerix.mahabharataAudiocast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrario.R;
import com.calnetor.mmpodcaster.MMPodcaster;
import com.tjeannin.apprate.AppRate;
import com.belrerix.mahabharataAudiocast.episodes.EpisodeListActivity;
import com.belrerix.mahabharataAudiocast.episodes.Podcast;
import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;
import com.belrerix.mahabharataAudiocast.player.PlayerController;

public class StreamPodcastActivity extends Activity implements View.OnClickListener, IPodcastScreen, SeekBar.OnSeekBarChangeListener {
	
    /**
     * Default shared preferences, used only for the welcome flag; the last episode URL is kept
     * separately in the activity-private preferences from getPreferences.
     */
    SharedPreferences mPrefs;
    final String welcomeScreenShownPref = "welcomeScreenShown";
	private PlayerController playerController;
	
	/**
	 * False from the start of each load until onPodcastLoaded, so play/pause and seeking are
	 * ignored while nothing is ready.
	 */
	private boolean podcastLoaded = false;
	/**
	 * True while the user drags the seek bar, so progress updates from the player do not pull the
	 * thumb away from the finger.
	 */
	private boolean trackingSeekBar = false;
	/**
	 * Formatted full length, shown after the current time; it keeps its initial value until the
	 * first episode finishes loading.
	 */
	private String totalTimeString = "00:00:00";
	/**
	 * Lets hideLoadingAnimation skip its work when no animation was started, for example on a
	 * second failure in a row.
	 */
	private boolean showingLoadingAnimation = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		playerController = new PlayerController(this);		
		
		// Find the buttons on the UI
		ImageButton playPauseButton = (ImageButton)findViewById(R.id.play_pause_button);
		ImageButton episodesButton = (ImageButton)findViewById(R.id.episodes_button);
		ImageButton aboutButton = (ImageButton)findViewById(R.id.about_button);
		ImageButton apprateButton = (ImageButton)findViewById(R.id.apprate_button);
		ImageButton apprateDownload = (ImageButton)findViewById(R.id.apprate_download);
		ImageButton fbButton = (ImageButton)findViewById(R.id.fb_button);
		ImageButton moreButton = (ImageButton)findViewById(R.id.more_button);
		ImageButton emanButton = (ImageButton)findViewById(R.id.eman_button);
		

		// Add a listener to each button
		playPauseButton.setOnClickListener(this);
		episodesButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		apprateButton.setOnClickListener(this);
		apprateDownload.setOnClickListener(this);
		fbButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		emanButton.setOnClickListener(this);
		
		// And a listener for the seek bar
		SeekBar seekBar = (SeekBar)findViewById(R.id.progress_bar);
		seekBar.setOnSeekBarChangeListener(this);
		
		// Inicia o RateApp, definindo as configurações e "mostrando" o alerta, se as confições estiverem como true
		new AppRate(this)
        .setShowIfAppHasCrashed(false)
        .setMinDaysUntilPrompt(1L)
        .setMinLaunchesUntilPrompt(5L)
        .init();
		
	      // The flag is written right after the dialog is shown, not when it is dismissed, so the
	      // what's-new text appears on the first launch only, even if the app is closed with the
	      // dialog still open.
	      mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
	
	    // Cria o alerta para o "O que há de novo"
	    if (!welcomeScreenShown) {		
	    	String whatsNewTitle = getResources().getString(R.string.whatsNewTitle);  
	    	String whatsNewText = getResources().getString(R.string.whatsNewText);  
	 
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(whatsNewTitle)
				.setMessage(whatsNewText)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();		
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(welcomeScreenShownPref, true);
		editor.commit();
	     }
}
	
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerController.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs rather than else-ifs, but a view has one id, so only one
		// branch runs per click.
		if (view.getId() == R.id.play_pause_button) {
			if (podcastLoaded) {
				playerController.onPlayPause();
			}
		}
		if (view.getId() == R.id.episodes_button) {
			Intent intent = new Intent(this, EpisodeListActivity.class);
			// Request code 200 is the one onActivityResult matches to take the chosen episode; a
			// cancelled list or any other code leaves the current episode in place.
			startActivityForResult(intent, 200);
		}
		if (view.getId() == R.id.about_button) {
			Intent intent = new Intent(this, About.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.apprate_button) {
			Intent intent = new Intent(this, RateApp.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.apprate_download) {
			Intent intent = new Intent(this, MMPodcaster.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.fb_button) {
			Intent intent = new Intent(this, FacebookActivity.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.more_button) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		if (view.getId() == R.id.eman_button) {
			Intent intent = new Intent(this, FacebookActivityee.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200 && resultCode == RESULT_OK) {
			loadPodcastEpisodeFromIntent(data);
		}
	}

	private void loadPodcastEpisodeFromIntent(Intent data) {
		// Expects the result to carry the chosen episode under the key podcast; the cast fails if
		// something else is stored there.
		Podcast podcast = (Podcast)data.getExtras().get("podcast");
		loadPodcastEpisode(podcast);
	}
	
	private void loadPodcastEpisodeFromUrl(String url) {
		PodcastDatabase db = new PodcastDatabase(this);
		// A URL with no stored episode gives null, and the screen is then left as it was, with no
		// loading state started.
		Podcast podcast = db.GetPodcastWithUrl(url);
		if (podcast != null) {
			loadPodcastEpisode(podcast);
		}
	}
	
	private void loadPodcastEpisode(Podcast podcast) {
		// Only onPodcastLoaded sets this back to true, so after a failed load the play button and
		// seek bar stay inactive.
		podcastLoaded = false;
		showLoadingAnimation();
		SeekBar seekBar = (SeekBar)findViewById(R.id.progress_bar);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		TextView timeRemainingText = (TextView)findViewById(R.id.time_remaining_text);
		timeRemainingText.setText("Loading Episode");
		playerController.setPodcast(podcast);
		setPodcast(podcast);
		// Written last, under the key that loadLastPodcast reads, so that episode is picked up
		// again next time even if its load fails.
		getPreferences(Context.MODE_PRIVATE).edit().putString("lastPodcastUrl", podcast.EnclosureUrl).commit();
	}
	
	@Override
	public void setPodcast(Podcast podcast) {
		TextView title = (TextView)findViewById(R.id.podcast_title);
		title.setText(podcast.getTitle());
		TextView subtitle = (TextView)findViewById(R.id.podcast_subtitle);
		subtitle.setText(podcast.getSubtitle());
		TextView summary = (TextView)findViewById(R.id.podcast_summary);
		summary.setText(podcast.getSummary());
	}
	
	@Override
	public void loadLastPodcast() {
		// Reads the URL saved by loadPodcastEpisode; before any episode was chosen, the default
		// applies and the first podcast is stored in the database before the lookup.
		String lastEpisodeUrl = getPreferences(Context.MODE_PRIVATE).getString("lastPodcastUrl", "");
		if (lastEpisodeUrl.equals("")) {
			// If there's no last episode then use the first
			PodcastDatabase db = new PodcastDatabase(this);
			db.StoreFirstPodcast();
			lastEpisodeUrl = "";
		}
		loadPodcastEpisodeFromUrl(lastEpisodeUrl);
	}
	
	@Override
	public void onPodcastLoaded(int mediaLength) {
		// mediaLength is in milliseconds: the bar's max uses it directly, and the total text uses
		// it divided by 1000, e.g. 600000 becomes 600 seconds, shown as 00:10:00.
		podcastLoaded = true;
		hideLoadingAnimation();
		SeekBar seekBar = (SeekBar)findViewById(R.id.progress_bar);
		seekBar.setMax(mediaLength);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		totalTimeString = convertTimeToString(mediaLength / 1000);
		setTimeRemainingText(0);
	}

	@Override
	public void onPodcastLoadFailed(String errorMessage) {
		// Only the animation and the loading text are cleared; podcastLoaded stays false, so the
		// controls remain inactive until another episode loads.
		hideLoadingAnimation();		
		TextView timeRemainingText = (TextView)findViewById(R.id.time_remaining_text);
		timeRemainingText.setText("");
		Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onUpdateProgress(int currentPosition, int bufferedPercentage) {
		// While the user drags, both the thumb and the time text are left alone; the text during a
		// drag comes from onProgressChanged.
		if (trackingSeekBar == false) {
			SeekBar seekBar = (SeekBar)findViewById(R.id.progress_bar);
			// For the buffered value set below, widening to long keeps max times percentage from
			// overflowing int on long media: 30000000 ms times 100 is 3000000000. With max 600000
			// and 50 percent the result is 300000.
			seekBar.setProgress(currentPosition);
			// The buffered share of the whole length, on the bar's millisecond scale.
			seekBar.setSecondaryProgress((int)((long)seekBar.getMax() * bufferedPercentage / 100));
			// currentPosition is in milliseconds like the bar, so it is cut to whole seconds for
			// the text.
			setTimeRemainingText(currentPosition / 1000);
		}
	}

	@Override
	public void onPodcastStarted() {
		ImageButton playPauseButton = (ImageButton)findViewById(R.id.play_pause_button);
		// The icon doubles as state: the stop image while playing, and the play image again after
		// onPodcastStopped.
		playPauseButton.setImageResource(R.drawable.button_stop);
	}

	@Override
	public void onPodcastStopped() {
		ImageButton playPauseButton = (ImageButton)findViewById(R.id.play_pause_button);
		playPauseButton.setImageResource(R.drawable.button_play);
	}
	
	/**
	 * time is in whole seconds; the part after the slash is whatever onPodcastLoaded last
	 * formatted.
	 */
	private void setTimeRemainingText(int time) {		
		TextView timeRemainingText = (TextView)findViewById(R.id.time_remaining_text);
		timeRemainingText.setText(convertTimeToString(time) + " / " + totalTimeString);
	}
	
	/**
	 * Splits whole seconds into zero-padded fields: 3725 gives hour 1, mins 62 % 60 = 2 and secs
	 * 5, so 01:02:05. Hours are not wrapped, so 100 hours prints as 100:00:00.
	 */
	private String convertTimeToString(int time) {
		int hour = (time / 3600);  
		int mins = (time / 60) % 60;
		int secs = time % 60;
		
		return new StringBuilder(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", mins)).append(":")
                .append(String.format("%02d", secs)).toString();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user update the text here, so the player's own setProgress calls don't
		// update it twice; before loading, dragging shows nothing.
		if (fromUser) {
			if (podcastLoaded) {
				setTimeRemainingText(progress / 1000);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		trackingSeekBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		trackingSeekBar = false;
		// The seek is sent once, when the finger lifts, with the bar's millisecond value; with no
		// episode loaded the thumb snaps back to the start.
		if (podcastLoaded) {
			playerController.seekTo(seekBar.getProgress());
		}
		else {
			seekBar.setProgress(0);
		}
	}
	
	private void showLoadingAnimation() {
		ImageView loadingLeft = (ImageView)findViewById(R.id.loading_image_left);
		ImageView loadingRight = (ImageView)findViewById(R.id.loading_image_right);
		
		// The casts below assume these resources are frame animations; setting them on every load
		// gives a drawable to start again after hideLoadingAnimation cleared them.
		loadingLeft.setBackgroundResource(R.drawable.loading_animation_moving_right);
		loadingRight.setBackgroundResource(R.drawable.loading_animation_moving_left);
		
		AnimationDrawable anim1 = (AnimationDrawable)loadingLeft.getBackground();
		anim1.start();
		AnimationDrawable anim2 = (AnimationDrawable)loadingRight.getBackground();
		anim2.start();		
		
		showingLoadingAnimation = true;
	}
	
	private void hideLoadingAnimation() {
		if (showingLoadingAnimation) {
			ImageView loadingLeft = (ImageView)findViewById(R.id.loading_image_left);
			ImageView loadingRight = (ImageView)findViewById(R.id.loading_image_right);
			AnimationDrawable anim1 = (AnimationDrawable)loadingLeft.getBackground();
			AnimationDrawable anim2 = (AnimationDrawable)loadingRight.getBackground();
			anim1.stop();
			anim2.stop();
			
			// Removing the backgrounds hides the loading images until showLoadingAnimation sets
			// them again on the next load.
			loadingLeft.setBackgroundResource(0);
			loadingRight.setBackgroundResource(0);
			
			showingLoadingAnimation = false;
		}
	}
	
}
