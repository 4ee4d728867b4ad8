/*
 * Holds a second fan page address in a mutable static string field.
 */
package com.belrerix.mahabharataAudiocast;

public class AppInfoee {		
	public static String facebookFanPageUrl = "https://www.facebook.com/SampleFanPage";
}
