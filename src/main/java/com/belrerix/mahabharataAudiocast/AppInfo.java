/*
 * Holds the fan page address as one shared, mutable static string.
 */
package com.belrerix.mahabharataAudiocast;

public class AppInfo {		
	public static String facebookFanPageUrl = "http://www.facebook.com/pages/SamplePage/100000000000001";
}
