/*
 * Pulls enclosure URLs out of raw feed text with a regular expression rather than an XML parser,
 * one match per enclosure tag.
 */
package com.calnetor.mmpodcaster;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reads the download links (the enclosure URLs) out of an RSS feed's text

public class RSSUtil {

	/**
	 * The url attribute may follow other attributes and may use either quote. For example, an
	 * enclosure tag with type first and url 'a.mp3' second still gives a.mp3. An item with no
	 * enclosure adds nothing.
	 */
	private static final Pattern ENCLOSURE_URL = Pattern.compile("<enclosure[^>]*?\\surl=[\"']([^\"']*)[\"']");

	private String content;

	// The content may be null when the fetch failed
	public RSSUtil(String content) {
		this.content = content;
	}

	// The enclosure URLs in the order the feed lists them
	public ArrayList<String> getDownloadLinks() {
		ArrayList<String> links = new ArrayList<String>();
		if (content != null) {
			Matcher matcher = ENCLOSURE_URL.matcher(content);
			while (matcher.find()) {
				links.add(matcher.group(1));
			}
		}
		return links;
	}
}
