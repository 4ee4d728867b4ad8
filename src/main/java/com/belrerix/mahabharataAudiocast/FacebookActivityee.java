/*
 * Reuses FacebookActivity's whole screen and changes only the page address, through getPageUrl.
 */
package com.belrerix.mahabharataAudiocast;

/**
 * The same page view as FacebookActivity, for AppInfoee's address.
 */
public class FacebookActivityee extends FacebookActivity {

	@Override
	protected String getPageUrl() {
		return AppInfoee.facebookFanPageUrl;
	}
}
