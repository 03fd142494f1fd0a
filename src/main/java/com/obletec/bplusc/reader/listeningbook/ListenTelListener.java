/*
 * Broadcast receiver that pauses audio playback and both book readers when the phone starts
 * ringing, and resumes them when the call state returns to idle. A static flag records that
 * ringing was seen, so a ring pauses once and only an idle state following a ring resumes. An idle
 * broadcast without an earlier ring does nothing. Each target is reached through its static
 * getInstance and skipped when that returns null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.Logger;

public class ListenTelListener extends BroadcastReceiver {

	// 是否在响铃
	private static boolean isRinging = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The state comes from TelephonyManager at receive time, not from the intent's extras.
		int callState = tManager.getCallState();
		Logger.debug("ListenTelListener", "call state:" + callState);
		// Off-hook is not handled, so an answered call keeps the flag set and playback stays
		// paused until the state reaches idle.
		switch (callState) {
		case TelephonyManager.CALL_STATE_IDLE:
			if (isRinging) {
				isRinging = false;
				resumePlayback();
				Logger.error("ListenTelListener", "onPhoneIdle()");
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			if (!isRinging) {
				isRinging = true;
				Logger.error("ListenTelListener", "onPhoneRing()");
				pausePlayback();
			}
			break;
		}
	}

	/**
	 * 开始
	 */
	private void resumePlayback() {
		if (PlayerService.getInstance() != null) {
			PlayerService.getInstance().onPhoneIdle();
		}

		if (BookReader.getInstance() != null) {
			BookReader.getInstance().onPhoneIdle();
		}

		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().onPhoneIdle();
		}
	}

	/**
	 * 暂停
	 */
	private void pausePlayback() {
		if (PlayerService.getInstance() != null) {
			PlayerService.getInstance().onPhoneRing();
		}

		if (BookReader.getInstance() != null) {
			BookReader.getInstance().onPhoneRing();
		}

		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().onPhoneRing();
		}
	}

}
