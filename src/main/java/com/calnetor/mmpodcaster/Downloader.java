/*
 * Builds one DownloadManager request per call and leaves the transfer itself to the system.
 */
package com.calnetor.mmpodcaster;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

// Hands a URL to the system DownloadManager, which saves it under the public Downloads folder

public class Downloader {

	private Context context;
	private String url;

	public Downloader(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void download() {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// A URL ending in /audio/2.mp3 gives 2.mp3 both as the title and as the file name in
		// Downloads.
		request.setTitle(uri.getLastPathSegment());
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	/**
	 * Callers check this before calling download(), which uses the service without a null check.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
		return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
	}
}
