/*
 * Runs when the user confirms cancelling an upgrade download. It deletes the file named in the
 * last broadcast and asks the download presenter to pause all downloads. It also deletes the apk
 * path and the leftover _update.cfg that startDownload works with. It then sets RESULT_QUIT and
 * reports the abandonment with the timing and size fields the receiver last stored. Finally it
 * dismisses its dialog, clears the shared showing flag and finishes.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ButtonDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

class ConfirmCancelListener implements android.view.View.OnClickListener {
	final ButtonDialog alertDialog;
	
	final UpgradeDialog dialog;
	
	ConfirmCancelListener(UpgradeDialog upgrade, ButtonDialog alert) {
		this.dialog = upgrade;
		this.alertDialog = alert;		
	}

	@Override
	public void onClick(View v) {
		// 删除服务中下载的内容
		if (dialog.downloadFilePath != null && !"".equals(dialog.downloadFilePath)) {
			AccountManager.deleteFile(dialog.downloadFilePath);
		}
		new DownloadContentPresenter(dialog, null, DownloadAction.DOWNLOAD_ALL_PAUSE)
		.requestWithParams(null);
		dialog.refreshStoragePath();

		// 设置升级更新中断标志
		dialog.setResult(UpgradeDialog.RESULT_QUIT);
		String apkName;
		String updateUrl = PreferenceStore.getUpdateUrl();
		// With an SD card the apk path is built exactly as startDownload builds it, so the same
		// target file is removed; otherwise an app data directory path is used.
		if (dialog.isSdCardAvailable()) {
			apkName = StorageUtil.getExternalStoragePath() +
					  "/Reader_zensario/Books/" + AccountManager.getFileName(updateUrl) + ".apk";
		} else {
			apkName = "/data/data/com.zensario.client/" + AccountManager.getFileName(updateUrl) + ".apk";
		}
    	String oldUpdatePath = StorageUtil.getExternalStoragePath() +
				"/Reader_zensario/Books/_update.cfg";
    	
    	// 删除上次残留文件
    	AccountManager.deleteFile(oldUpdatePath);
    	AccountManager.deleteFile(apkName);
  		
    	// 用户放弃升级时向服务上报（isSuccessful：0, type：1, isNormal：1）
		dialog.reportInstallResult("0", "1", "1", null, ErrorMessages.clientVersion, null, dialog.startTime, dialog.endTime, dialog.fileSize, dialog.elapsedTime);
		Logger.debug("InstallSoftAck", "upgrade cancel by user ack!");
		
		alertDialog.dismiss();
		if (dialog.fromLocalMain) {
			LocalMainActivity.getInstance().exitApp();
		}
	// 清除升级对话框显示标志
		UpgradeDialog.isDialogShowing = false;
    	dialog.finish();
	}
	
}
