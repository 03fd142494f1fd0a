/*
 * Dismisses the owning task's progress dialog when run, but only while that dialog still has a
 * window.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.Window;

/** Class to dismiss the dialog */
class DialogDismissTask implements Runnable {
	final DismissAfterTask owner;

	DialogDismissTask(DismissAfterTask dismissAfterTask) {
		this.owner = dismissAfterTask;
	}

	public void run() {
		Window window = owner.dialog.getWindow();
		if (window != null) {
			owner.dialog.dismiss();
		}
	}
}
