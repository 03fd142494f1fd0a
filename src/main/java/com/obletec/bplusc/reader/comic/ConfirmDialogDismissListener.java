/*
 * Click handler that dismisses the confirm dialog it was built with on any click, and does nothing
 * else, whichever view fired the event.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ConfirmDialogDismissListener implements View.OnClickListener {
	final ComicReader reader;
	final ConfirmDialog dialog;

	ConfirmDialogDismissListener(ComicReader reader, ConfirmDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
