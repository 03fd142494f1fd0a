/*
 * Closes the dialog it was built with when its button is tapped, and does nothing else.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;
	final MediaHelper helper;

	DismissClickListener(MediaHelper helper, ConfirmDialog dialog) {
		this.helper = helper;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
