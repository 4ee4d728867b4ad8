package com.calnetor.mmpodcaster;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// This class is responsible to get HTML or RSS content by HTTP request
// and generate View buttons then pass its content to another RSS utility class

public class HttpUtil extends AsyncTask<String, Void, String> {

	private String url;
	private LinearLayout layout;
	private RSSUtil rss;

	// Constructor gets a URL and the parent layout that receives the buttons
	public HttpUtil(String url, LinearLayout layout) {
		this.url = url;
		this.layout = layout;
		
		// Set the orientation of the content view
		this.layout.setOrientation(LinearLayout.VERTICAL);
		
	}

	/**
	 * Runs off the UI thread and fetches this.url; the params are ignored. readLine strips line
	 * breaks and nothing adds them back, so the body comes back as one joined string. Returns null
	 * if the URI, HTTP protocol or I/O step fails.
	 */
	@Override
	protected String doInBackground(String... params) {
		BufferedReader in = null;
		String page = null;
		try {
			// Connect to the website and get its data
			HttpClient client = new DefaultHttpClient();
			URI website = new URI(this.url);
			HttpGet request = new HttpGet();
			request.setURI(website);
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Read line by line and add each line to the String buffer
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			page = sb.toString();
			return page;
		} catch (URISyntaxException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// This close covers the exception paths. On success the reader is already closed, and
			// closing it again has no effect.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return page;
	}

	// Runs on the UI thread after doInBackground(Params...).
	// The specified result is the value returned by doInBackground(Params...).
	@Override
	protected void onPostExecute(String result) {
		// Make sure that you call the superclass's implementation
		// of the method, too.
		super.onPostExecute(result);

		// Make a new RSSUtil object to process the returned content
		this.rss = new RSSUtil(result);
		
		// Get the download links in an ArrayList and set each one in a button
		ArrayList<String> downloadLinks = rss.getDownloadLinks();
		// Adds one full-width button per link to the given layout, in list order.
		for (String link : downloadLinks){
			Button button = new Button(layout.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			button.setLayoutParams(lp);
			button.setText(link);
			button.setOnClickListener(this.buttonClickHandler);
			layout.addView(button);
		}

	}
	
	// Handle button click to download or stream
	View.OnClickListener buttonClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.isClickable()){
				// The button label is the link itself, so the URL is read back from the text;
				// changing the label changes what the dialog gets.
				Button link = (Button) v;
				String linkURL = (String) link.getText();
				DownloadOrStreamDialog dialog = new DownloadOrStreamDialog(v.getContext(), linkURL);
				dialog.show();			
			}
		}
	};

}
