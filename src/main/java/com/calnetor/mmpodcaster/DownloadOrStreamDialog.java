/*
 * Builds, but does not show, a dialog titled with the link. Download queues the link with
 * Downloader when the system has a DownloadManager, and Stream asks another app to play it. The
 * caller must call show() on the builder.
 */
package com.calnetor.mmpodcaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Asks whether a link is to be downloaded or streamed in the device's audio player

public class DownloadOrStreamDialog extends AlertDialog.Builder {

	public DownloadOrStreamDialog(final Context context, final String url) {
		super(context);
		setTitle(url);
		setPositiveButton("Download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no DownloadManager the tap does nothing beyond closing the dialog.
				if (Downloader.isDownloadManagerAvailable(context)) {
					new Downloader(context, url).download();
				}
			}
		});
		setNegativeButton("Stream", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "audio/*");
				context.startActivity(intent);
			}
		});
	}
}
