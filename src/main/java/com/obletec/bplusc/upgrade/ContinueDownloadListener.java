/*
 * Cancel button of the cancel-confirm dialog: it shows the progress dialog (id 1) again without
 * touching the download, then dismisses the confirmation.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ButtonDialog;

class ContinueDownloadListener	implements android.view.View.OnClickListener {
	
	final ButtonDialog alertDialog;
	
	final UpgradeDialog dialog;
	
	ContinueDownloadListener(UpgradeDialog upgrade, ButtonDialog alert) {
		this.dialog = upgrade;
		this.alertDialog = alert;		
	}

	@Override
	public void onClick(View v) {
		// 重新显示下载进度框
		dialog.showDialog(1);
		alertDialog.dismiss();		
	}
}
