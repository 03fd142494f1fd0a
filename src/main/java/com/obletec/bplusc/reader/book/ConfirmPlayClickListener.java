/*
 * Closes the confirmation dialog, then starts the stream lookup for the stored URL on a background
 * thread through the media helper.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ConfirmPlayClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;
	final Context context;
	final String url;
	final MediaHelper helper;

	ConfirmPlayClickListener(MediaHelper helper, ConfirmDialog dialog, Context context, String url) {
		this.helper = helper;
		this.dialog = dialog;
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		helper.fetchStreamUrl(context, url);
	}
}
