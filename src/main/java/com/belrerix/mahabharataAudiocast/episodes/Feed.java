/*
 * Downloads an RSS feed and parses it with SAX into Podcast objects through FeedHandler. Both
 * public entry points build a URL and delegate to the private download. That method configures a
 * reader, streams the response into it and returns the handler's list. Parsing can end early:
 * FeedHandler throws a SAXException wrapping DoneProcessingFeedException at the first episode
 * already stored. That case is swallowed, so the items gathered up to that point are returned.
 */
package com.belrerix.mahabharataAudiocast.episodes;

import com.belrerix.mahabharataAudiocast.episodes.db.PodcastDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class Feed {

	public static List<Podcast> download(PodcastDatabase db) throws Exception {

		URL url = new URL("http://feeds.example/category/juz_amma/feed");
		return download(db, url);
	}

	public static List<Podcast> downloadBackup(PodcastDatabase db) throws Exception {
		URL url = new URL("http://feeds.example/category/juz_amma/feed");
		return download(db, url);
	}

	private static List<Podcast> download(PodcastDatabase db, URL url) throws Exception {
		SAXParserFactory sf = SAXParserFactory.newInstance();
		// The handler matches local names (itunes:summary as "summary"), which need namespaces.
		sf.setNamespaceAware(true);
		SAXParser sp = sf.newSAXParser();

		XMLReader xr = sp.getXMLReader();
		// Don't resolve external entities from the downloaded feed
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e) {
			// parser doesn't support these features; keep its defaults
		}

		FeedHandler fh = new FeedHandler(db);
		xr.setContentHandler(fh);
		// Warnings and recoverable errors are ignored; only fatal errors abort the parse.
		xr.setErrorHandler(new ErrorHandler() {

			@Override
			public void warning(SAXParseException exception) throws SAXException {
			}

			@Override
			public void fatalError(SAXParseException exception) throws SAXException {
				throw(exception);
			}

			@Override
			public void error(SAXParseException exception) throws SAXException {
			}
		});

		InputStream in = null;
		try {
			// The stream is assigned inside the call, so finally can close it even when parse
			// throws.
			xr.parse(new InputSource(in = url.openStream()));
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		catch (SAXException e) {
			// The early-stop signal arrives wrapped in the SAXException; any other SAX failure is
			// rethrown to the caller.
			if (!(e.getException() instanceof DoneProcessingFeedException)) {
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
		// After an early stop, this holds only the items that came before the first stored one.
		return fh.getFeed();
	}
}
