/*
 * Checked marker exception, wrapped in a SAXException to stop feed parsing early.
 */
package com.belrerix.mahabharataAudiocast.episodes;

public class DoneProcessingFeedException extends Exception {
}
