/*
 * Callbacks for a screen that shows one episode: setting it, reloading the last one, load success
 * or failure, progress, and start or stop.
 */
package com.belrerix.mahabharataAudiocast;

import com.belrerix.mahabharataAudiocast.episodes.Podcast;

public interface IPodcastScreen
{
	void setPodcast(Podcast podcast);
	void loadLastPodcast();
	
	void onPodcastLoaded(int mediaLength);
	void onPodcastLoadFailed(String errorMessage);
	
	void onUpdateProgress(int currentPosition, int bufferedPercentage);
	
	void onPodcastStarted();
	void onPodcastStopped();
}
