/*
 * Cancel handler for the plugin dialog: it dismisses the dialog. The receiver argument is not
 * kept.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;

class PluginDismissListener implements android.view.View.OnClickListener {

	final ReaderDownloadDialog dialog;

	PluginDismissListener(PluginUnzipReceiver receiver,ReaderDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
