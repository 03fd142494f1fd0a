/*
 * Cancel listener for the loading dialog from showLoading; cancelling finishes the activity.
 */
package com.zensario.client.wxapi;

import com.obletec.bplusc.view.CancelListener;

class WXEntryCancelListener implements CancelListener {
	
	final WXEntryActivity activity;
	
	WXEntryCancelListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancel() {
		activity.finish();
	}

}
