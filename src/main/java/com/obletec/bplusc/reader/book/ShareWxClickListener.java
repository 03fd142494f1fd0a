/*
 * The Wx entry logs the dialog's media type at debug level, then shows the not-supported toast and
 * dismisses the dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class ShareWxClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	ShareWxClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("wx", "mtype:" + this.dialog.mediaType);
		dialog.showNotSupportedToast();
		dialog.dismiss();
	}
}
