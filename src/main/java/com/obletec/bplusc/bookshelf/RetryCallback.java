/*
 * Login callback for LocalAdvertiseView; after a successful login it resends the request for the
 * current recommendation message, and otherwise it shows a network-error toast.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class RetryCallback implements LoginCallback {
	
	final LocalAdvertiseView view;
	
	RetryCallback(final LocalAdvertiseView view) {
		this.view = view;
	}
	
	@Override
	public void resendRequest(final boolean result) {
		if (result) {
			// Uses the static message list and index shared by LocalAdvertiseView, so it resends
			// whichever message is current when the callback fires.
			view.sendRequest((RecommendMessage) LocalAdvertiseView.recommendMessages.get(LocalAdvertiseView.currentIndex));
			return;
		}
		
		Toast.makeText(view.context,
				view.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
				.show();
	}
}
