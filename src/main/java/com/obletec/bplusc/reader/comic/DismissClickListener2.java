package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DismissClickListener2 implements View.OnClickListener {
	final ComicReader reader;
	final ConfirmDialog dialog;

	DismissClickListener2(ComicReader reader, ConfirmDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
