/*
 * Handles the cancel button of the connection and file error dialogs (ids 3 and 4). It deletes the
 * partly downloaded file, sets RESULT_QUIT and clears the shared showing flag, then finishes; when
 * the upgrade came from the local main screen it exits the app first.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.reader.ui.ButtonDialog;

class CancelDownloadListener	implements android.view.View.OnClickListener {
	
	final ButtonDialog alertDialog;
	
	final UpgradeDialog dialog;
	
	CancelDownloadListener(UpgradeDialog upgrade, ButtonDialog alert) {
		this.dialog = upgrade;
		this.alertDialog = alert;		
	}

	@Override
	public void onClick(View v) {
		// Id 2 is the cancel-confirm dialog; removeDialog drops its cached instance so
		// onCreateDialog builds a fresh one next time.
		dialog.removeDialog(2);

		// 删除服务中下载的内容
		if (dialog.downloadFilePath != null && !"".equals(dialog.downloadFilePath)) {
			AccountManager.deleteFile(dialog.downloadFilePath);
		}
		
    	dialog.refreshStoragePath();

		// 设置升级更新中断标志
		dialog.setResult(UpgradeDialog.RESULT_QUIT);
		
		alertDialog.dismiss();
	// 清除升级对话框显示标志
		UpgradeDialog.isDialogShowing = false;
		if (dialog.fromLocalMain) {
    		LocalMainActivity.getInstance().exitApp();
    	}
    	dialog.finish();
	}
}
