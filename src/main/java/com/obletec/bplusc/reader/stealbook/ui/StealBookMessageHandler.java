/*
 * Handles search result messages for the steal book screen. Only what 114 is handled, with arg1 as
 * the status: 0 with a Bundle shows users for its req_id and advances the offset, and 7071 goes to
 * re-authentication. -1 reports a network error, and any other status reports no users with the
 * code appended. Both error branches set showUsers and hasUsers, so the animations stop and a
 * shake can search again.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class StealBookMessageHandler extends Handler {

	final StealBookActivity activity;

	/**
	 * No Looper is passed, so the handler binds to the looper of the thread that creates it.
	 */
	StealBookMessageHandler(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 114:
			Logger.debug("xr",
					"[StealBookActivity] handler SEARCH_USER_BYLBS msg.arg1 = "
							+ message.arg1);
			// A zero status with a null obj falls to the last branch and shows the no-user toast
			// ending in （0）.
			if ((message.arg1 == 0)
					&& (message.obj != null)) {
				Bundle bundle = (Bundle) message.obj;
				long requestId = bundle.getLong("req_id");
				// Steps by 16 per successful result, so the offset goes 0, 16, 32.
				this.activity.showUserFrom += 16;
				Logger.debug("xr",
						"[StealBookActivity] handler SEARCH_USER_BYLBS next requestStart = "
								+ this.activity.showUserFrom);

				this.activity.showUsers(requestId);
				if (this.activity.isFirstSearch) {
					this.activity.isFirstSearch = false;
				}
			} else if (7071 == message.arg1) {
				this.activity.reAuthAndTryAgain(message, 114);
			} else if (-1 == message.arg1) {
				this.activity.showUsers = true;
				this.activity.hasUsers = true;
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(
						this.activity.context,
						this.activity
								.getString(R.string.network_error_hint), 1)
						.show();
			} else {
				this.activity.showUsers = true;
				this.activity.hasUsers = true;
				Toast.makeText(
						this.activity.context,
						this.activity.getString(R.string.steal_no_user_text)
								+ "（" + message.arg1 + "）", 1)
						.show();
			}
			break;
		default:
			break;
		}
	}
}
