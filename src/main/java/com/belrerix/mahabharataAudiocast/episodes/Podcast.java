/*
 * Serializable value object for one feed episode, filled field by field by FeedHandler and passed
 * between activities as an intent extra. Its getters derive display text from the raw feed
 * strings.
 */
package com.belrerix.mahabharataAudiocast.episodes;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Podcast implements Serializable {
	public String Title = "";
	public String Subtitle = "";
	public String Summary = "";
	public String PubDate = "";
	public String Duration = "";

	public String ImageUrl = "";
	public String EnclosureUrl = "";
	public String EnclosureType = "";
	
	public String getTitle() {
		// "Part 3 -- The Battle" splits into two parts: getTitle gives "The Battle" and
		// getSubtitle gives "Part 3". Without the separator, the whole string is the title and the
		// subtitle is empty.
		String[] titleParts = Title.split(" -- ");
		return titleParts.length>1 ? titleParts[1] : titleParts[0];
	}

	public String getSubtitle() {
		String[] titleParts = Title.split(" -- ");
		return titleParts.length>1 ? titleParts[0] : "";
	}

	public String getSummary() {
		return Summary;
	}


	public String getDate() {
		// Drops the last two space-separated tokens, so "Mon, 05 Jan 2015 10:00:00 +0000" becomes
		// "Mon, 05 Jan 2015". A PubDate with fewer than two spaces makes substring throw.
		String dateNoTimeZone = PubDate.substring(0, PubDate.lastIndexOf(" "));
		return dateNoTimeZone.substring(0, dateNoTimeZone.lastIndexOf(" "));
	}
	
	public String getDateSortable() {
		try {
			// Feeds give English day and month names, whatever the device's language. If the
			// pattern does not match, the raw PubDate is returned and sorting follows that string.
			Date date = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss zzz", Locale.US).parse(PubDate);
			// Output like "2015-01-05 10:00:00" sorts chronologically as a plain string.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return PubDate;
	}

	@Override
	public String toString() {
		return Title;
	}
}
