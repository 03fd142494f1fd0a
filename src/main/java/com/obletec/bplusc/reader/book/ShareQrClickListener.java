/*
 * Opens ShareQRCodeActivity with the dialog's full set of share extras and dismisses the dialog.
 * When the dialog's context is a BookReader, it also turns that reader's night mode off.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;

class ShareQrClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	ShareQrClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = this.dialog.createIntent(this.dialog.context,
				ShareQRCodeActivity.class);
		this.dialog.context.startActivity(intent);
		this.dialog.dismiss();
		if (this.dialog.context instanceof BookReader) {
			((BookReader) this.dialog.context).setNightMode(false);
		}
	}
}
