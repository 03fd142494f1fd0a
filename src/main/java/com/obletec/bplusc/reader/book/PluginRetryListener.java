/*
 * OK handler for the voice plugin dialog. It dismisses the dialog, then sets the plugin's content
 * id as the voice on the first available reader that is not loading a page.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

class PluginRetryListener implements android.view.View.OnClickListener {

	final ReaderDownloadDialog dialog;
	final String contentID;

	PluginRetryListener(PluginUnzipReceiver receiver, ReaderDownloadDialog dialog , String contentID) {
		this.dialog = dialog;
		this.contentID = contentID;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The active BookReader is tried first. If it is missing or still loading, LocalBookReader
		// gets the same check.
		if ((BookReader.getActiveInstance() != null) && (!BookReader.getActiveInstance().isPageLoading())){
			BookReader.getActiveInstance().setVoiceByCode(contentID);
		}
		else if((LocalBookReader.getInstance() != null) && (!LocalBookReader.getInstance().isPageLoading())){
			LocalBookReader.getInstance().setVoiceByCode(contentID);
		}
	}
}
