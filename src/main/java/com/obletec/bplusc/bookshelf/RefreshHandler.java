/*
 * Dismisses the delete helper's progress display on any message, whatever its what or data.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final DeleteDialogHelper owner;
	
	RefreshHandler(DeleteDialogHelper helper) {
		this.owner = helper;
	}
	
    public void handleMessage(Message m) {
        super.handleMessage(m);
        owner.dismissProgress();
    }
}
