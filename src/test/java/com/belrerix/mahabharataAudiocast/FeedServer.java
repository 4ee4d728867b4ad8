/*
 * Builds RSS text from numbered items and serves it over HTTP for the tests. item and url share
 * one numbering, so a test can tell which served item it sees by comparing against url(n).
 */
package com.belrerix.mahabharataAudiocast;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Serves an RSS feed on 127.0.0.1:80, where stubs/hosts points the feed's host. */
class FeedServer {

	static HttpServer serve(String... items) throws Exception {
		byte[] feed = ("<?xml version=\"1.0\"?><rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>Channel</title>"
				+ String.join("", items) + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// The context on / answers every path with the same feed bytes and sends their exact
		// length.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, feed.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(feed);
			}
		});
		server.start();
		return server;
	}

	/** Item n, published on day n of January 2024. */
	static String item(int n) {
		// n must be 1 to 9, because the day is written as 0 followed by n: 3 gives 03, but 10
		// would give 010.
		return "<item><title>Part " + n + " -- Title " + n + "</title><itunes:subtitle>Sub " + n + "</itunes:subtitle>"
				+ "<itunes:summary>Summary " + n + "</itunes:summary><itunes:duration>01:02:05</itunes:duration>"
				+ "<itunes:image href=\"http://feeds.example/" + n + ".jpg\"/><pubDate>Mon, 0" + n + " Jan 2024 10:00:00 +0000</pubDate>"
				+ "<enclosure url=\"" + url(n) + "\" type=\"audio/mpeg\"/></item>";
	}

	static String url(int n) {
		return "http://feeds.example/audio/" + n + ".mp3";
	}
}
