/*
 * Forwards telephony call-state changes to the media player service: ringing or off-hook pauses
 * playback and idle resumes it.
 */
package com.belrerix.mahabharataAudiocast.service.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.belrerix.mahabharataAudiocast.service.mediaPlayer.MediaPlayerService;

public class LocalPhoneStateListener extends PhoneStateListener {

	private MediaPlayerService mediaPlayerService;

	public LocalPhoneStateListener(MediaPlayerService mediaPlayerService) {
		this.mediaPlayerService = mediaPlayerService;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// Idle can also be reported when the listener is first registered; the service's flag
		// makes that call a no-op.
		case TelephonyManager.CALL_STATE_IDLE:
			try {
				mediaPlayerService.unpauseForPhone();
			} catch (Exception exc) {

			}

			break;
		case TelephonyManager.CALL_STATE_RINGING:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			try {
				mediaPlayerService.pauseForPhone();
			} catch (Exception exc) {

			}

			break;
		default:
			break;
		}
	}
}
