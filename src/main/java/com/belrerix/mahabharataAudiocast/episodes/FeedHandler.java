/*
 * SAX content handler that turns each item element of a feed into a Podcast. startElement records
 * which child element is open, characters appends its text to the matching field, and endElement
 * completes the item. The handler shares a PodcastDatabase with its caller. When a finished item's
 * enclosure URL is already stored, it throws to halt parsing. Elements are matched by local name
 * only, outside items nothing is captured.
 */
package com.belrerix.mahabharataAudiocast.episodes;

import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeedHandler extends DefaultHandler {
	private List<Podcast> _podcastList;
	private Podcast _podcast;
	/**
	 * Selects which Podcast field receives character data; reset to NONE at every start and end
	 * tag.
	 */
	private FeedElement _curElement = FeedElement.NONE;
	private boolean _inItem;
	private PodcastDatabase db;

	private enum FeedElement {
		NONE,
		PODCAST_TITLE,
		PODCAST_SUBTITLE,
		PODCAST_SUMMARY,
		PODCAST_IMAGE,
		PODCAST_ENCLOSURE,
		PODCAST_PUBDATE,
		PODCAST_DURATION}
	/**
	 * Current nesting level, raised in startElement and lowered in endElement.
	 */
	int depth = 0;

	public FeedHandler(PodcastDatabase db) {
		this.db = db;
	}

	public List<Podcast> getFeed() {
		return _podcastList;
	}

	@Override								
	public void startDocument() throws SAXException {
		_inItem = false;
		// A fresh list for each parse, so getFeed returns null if called before any document
		// starts.
		_podcastList = new ArrayList<Podcast>();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		depth++;
		// Reset here so the text of unrecognised children is dropped.
		_curElement = FeedElement.NONE;
		if (localName.equals("item")) {
			_podcast = new Podcast();
			_inItem = true;
			_curElement = FeedElement.NONE;
		}
		else if (_inItem) {
			if (localName.equals("title")) {
				_curElement = FeedElement.PODCAST_TITLE;
			}
			else if (localName.equals("subtitle")) {
				_curElement = FeedElement.PODCAST_SUBTITLE;
			}
			else if (localName.equals("summary")) {
				_curElement = FeedElement.PODCAST_SUMMARY;
			}
			else if (localName.equals("image")) {
				_curElement = FeedElement.PODCAST_IMAGE;
				// image and enclosure carry their data in attributes, and characters ignores both
				// states.
				_podcast.ImageUrl = atts.getValue("href");
			}
			else if (localName.equals("enclosure")) {
				_curElement = FeedElement.PODCAST_ENCLOSURE;
				_podcast.EnclosureUrl = atts.getValue("url");
				_podcast.EnclosureType = atts.getValue("type");
			}
			else if (localName.equals("pubDate")) {
				_curElement = FeedElement.PODCAST_PUBDATE;
			}
			else if (localName.equals("duration")) {
				_curElement = FeedElement.PODCAST_DURATION;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		depth--;
		if (localName.equals("item")) {

			// Stop parsing once an already stored episode is reached
			if (db.GetPodcastWithUrl(_podcast.EnclosureUrl)!=null) {
				throw new SAXException(new DoneProcessingFeedException());
			}

			_podcastList.add(_podcast);
			_inItem = false;
		}
		// Text after a closing tag, such as whitespace between elements, is not appended to the
		// last field.
		_curElement = FeedElement.NONE;

	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text over several calls, so fields are appended to rather
		// than assigned. Podcast starts them as empty strings, so the first append does not yield
		// "null".
		String theString = new String(ch, start, length);

		if (_inItem) {
			switch (_curElement) {
			case PODCAST_TITLE:
				_podcast.Title += theString;
				break;

			case PODCAST_SUBTITLE:
				_podcast.Subtitle += theString;
				break;

			case PODCAST_SUMMARY:
				_podcast.Summary += theString;
				break;

			case PODCAST_PUBDATE:
				_podcast.PubDate += theString;
				break;

			case PODCAST_DURATION:
				_podcast.Duration += theString;
				break;
			default:
				break;
			}
		}
	}
}
