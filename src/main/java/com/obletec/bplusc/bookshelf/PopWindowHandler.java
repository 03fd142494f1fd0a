/*
 * Dismisses the adapter's popup when any message arrives, such as the delayed one from
 * showPopWindow, unless animCancelled is set.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class PopWindowHandler extends Handler {
	final BookShelfListViewAdapter owner;
	PopWindowHandler(BookShelfListViewAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void handleMessage(final Message msg) {
	    Logger.debug("xr", "[BookShelfListViewAdapter] handler isCancel = " + owner.animCancelled);
	    if (!owner.animCancelled) {
		    owner.dismissPopWindow();
	    }
	}
}
