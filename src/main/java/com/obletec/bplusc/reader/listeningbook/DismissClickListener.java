/*
 * Click handler for a dialog button: it first tells the listening-book activity that the next
 * chapter was chosen, then dismisses the dialog held inside the AlertDialogFragment.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * 点击后通知听书界面并关闭对话框
 */
class DismissClickListener implements View.OnClickListener {

	final AlertDialogFragment dialog;

	final ListeningBookActivity activity;

	DismissClickListener(AlertDialogFragment dialog,
			ListeningBookActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onNextChapterSelected();
		dialog.dialog.dismiss();
	}
}
