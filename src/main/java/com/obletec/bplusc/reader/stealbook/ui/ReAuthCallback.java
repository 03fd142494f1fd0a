/*
 * Called after re-authentication to retry a failed request. When connected, request code 114
 * reruns the nearby-user search and any other code is ignored. When not connected, it only shows a
 * network error toast. 114 is the same code StealBookMessageHandler handles for search results.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ReAuthCallback implements LoginCallback {
	final StealBookActivity activity;
	final int requestCode;

	ReAuthCallback(StealBookActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void resendRequest(boolean connected) {
		if (connected) {
			Logger.debug("xr",
					"[StealBookActivity] reAuthAndTryAgain() resendRequest isConnected = true");
			switch (this.requestCode) {
			case 114:
				this.activity.sendSearchRequest();
				break;
			default:
				break;
			}
		} else {
			Logger.debug("xr",
					"[StealBookActivity] handler reAuthAndTryAgain() resendRequest isConnected = false");
			Toast.makeText(this.activity.context, this.activity
					.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
		}
	}
}
