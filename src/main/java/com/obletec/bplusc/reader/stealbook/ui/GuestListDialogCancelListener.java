/*
 * Closes the guest list loading dialog on cancel and drops its reference. Only during the initial
 * load does it also cancel the activity's tasks and finish the activity.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.view.CancelListener;

class GuestListDialogCancelListener implements CancelListener {
	final GuestListActivity activity;

	GuestListDialogCancelListener(GuestListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancel() {
		// A null dialog means it is already closed, so repeated cancels do nothing.
		if (this.activity.loadingDialog != null) {
			this.activity.loadingDialog.close();
			this.activity.loadingDialog = null;
			if (this.activity.initialLoad) {
				this.activity.cancelAllTasks();
				this.activity.finish();
			}
		}
	}
}
