/*
 * On cancel, closes the other user's bookshelf loading dialog and nulls the field, so a second
 * cancel does nothing. Unlike the guest list version, it never finishes the activity.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.view.CancelListener;

class OthersBookShelfDialogCancelListener implements CancelListener {
	final OthersBookShelfActivity activity;

	OthersBookShelfDialogCancelListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void cancel() {
		if (this.activity.loadingDialog != null) {
			this.activity.loadingDialog.close();
			this.activity.loadingDialog = null;
		}
	}
}
