/*
 * Receives the update-download broadcasts registered in UpgradeDialog.onCreate and drives the
 * progress dialog from them. Each DownloadTask extra is copied into the dialog's shared fields
 * (path, times, size), which the cancel and report paths read later. The byte counts then become a
 * megabyte label and an integer percentage. The state code picks the outcome: 3 hands the file to
 * onDownloadError, while 4, 6, 7 and 8 delete the file, replace the progress dialog with the
 * file-error dialog and report a result. Broadcasts are ignored until onCreateDialog has built the
 * progress views.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class DownloadStatusReceiver extends BroadcastReceiver {
	final UpgradeDialog dialog;
	DownloadStatusReceiver(UpgradeDialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * 处理升级下载状态广播，更新进度并根据下载状态进行处理
	 */
	@Override
	public void onReceive(Context context, Intent received) {
		// The same action string is the one added to the IntentFilter in onCreate.
		if (received.getAction().equals("CLIENT_UPDATE_BROADCASTcom.zensario.client")) {
			if (dialog.downloadSizeText != null) {
				// The task arrives as a Serializable under "downloadData"; its name field holds
				// the total size as a decimal string and progress holds the bytes received.
				DownloadTask data = (DownloadTask) received.getExtras().getSerializable("downloadData");
				int status = data.downloadState;
				// State 1 skips everything below, so neither the shared fields nor the labels
				// change.
				if (status != 1){
					dialog.downloadFilePath = data.downloadUrl;
					dialog.startTime = Long.toString(data.startTime);
					dialog.endTime = Long.toString(data.endTime);
					dialog.fileSize =Integer.toString(data.progress);
					dialog.elapsedTime = data.lastModified;
					long maxSize = 0;
					// A null or empty name leaves the total at 0, which forces the percentage to 0
					// below.
					if (data.name != null && !"".equals(data.name)) {
						maxSize = Long.parseLong(data.name);
					}
					long receivedSize = data.progress;
					// Bytes become megabytes by dividing by 1048576 (1024 × 1024); for example,
					// 3670016 bytes gives 3.5.
					double rec = Double.valueOf(String.valueOf(receivedSize)) / 1048576.0;
					double max = Double.valueOf(String.valueOf(maxSize)) / 1048576.0;
					
					double receivePround = dialog.roundToTwoDecimals(rec);
					double maxPround = dialog.roundToTwoDecimals(max);
					// 检查下载百分比
					if (receivedSize == 0 || maxSize == 0) {
						dialog.progressPercent = 0;
					} else {
						// Multiplying before dividing keeps integer precision: 3670016 of 7340032
						// gives 367001600 / 7340032 = 50.
						long percent = receivedSize * 100 / maxSize;
						dialog.progressPercent = (int) percent;
					}
					if (dialog.progressPercent <= 100) {
						// 设置进度条
						if (dialog.progressBar == null) {
							AccountManager.deleteFile(dialog.downloadFilePath);
							dialog.removeDialog(1);
							dialog.refreshStoragePath();
							dialog.finishWithResult(UpgradeDialog.RESULT_QUIT);
						} else {
							dialog.progressBar.setProgress(dialog.progressPercent);
						}
					}
					// More bytes than the announced total is handled like a file error: the file
					// is deleted and dialog 4 takes the place of dialog 1.
					if (dialog.progressPercent > 100) {
						AccountManager.deleteFile(dialog.downloadFilePath);
						dialog.removeDialog(1);
						dialog.showDialog(4);
					}
					
					// Doubles print with Java's default formatting, so 3.5 of 7 MB reads
					// "3.5M/7.0M   " beside "50%".
					String size = receivePround + "M/" + maxPround + "M   ";
					dialog.downloadSizeText.setText(size);
					String percent = dialog.progressPercent + "%";
					dialog.downloadPercentText.setText(percent);
					
					switch (status) {
						case 1: {
							AccountManager.deleteFile(dialog.downloadFilePath);
							break;
						}
						case 3: {
							// 下载完成，处理下载的文件
							String filePath = data.downloadUrl;
							// A non-null path goes to onDownloadError, which installs it and
							// finishes the activity; a null path is only logged to LogTracker.
							if (filePath != null) {
								dialog.onDownloadError(filePath);
								dialog.refreshStoragePath();
							} else {
								// 取得错误码
								String reportErrorCode = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7016);
								String reportMsg = "UpgradeDialog" + ".DownloadContentController" + ".STATUS_COMPLETED entered : " + "downloadFilePath" + filePath;
								ErrorInfo reportErrorInfo = new ErrorInfo("Service", reportErrorCode, null);
								LogTracker.getInstance().logDebug(context, reportErrorInfo, null, reportMsg);
							}
							
							// 向服务上报下载完成（isSuccessful：0, type：1, isNormal：0）
							dialog.reportInstallResult("0", "1", "0", null, ErrorMessages.clientVersion, null, Long.toString(data.startTime), Long.toString(data.endTime), Integer.toString(data.progress), data.lastModified);
							if (dialog.fromLocalMain) {
					    		LocalMainActivity.getInstance().exitApp();
					    	}
							break;
						}
		            	// States 4, 7 and 8 report isSuccessful "1" with errorCode 99, 3 and 2 and
		            	// a null isNormal; state 6 reports isSuccessful "0" with isNormal "2".
		            	case 4: {
		            		AccountManager.deleteFile(dialog.downloadFilePath);
		            		
		            		dialog.removeDialog(1);
							dialog.showDialog(4);
							// 向服务上报失败原因（errorCode：99）
		            		dialog.reportInstallResult("1", "1",null, "99", ErrorMessages.clientVersion,  null, Long.toString(data.startTime), Long.toString(data.endTime), Integer.toString(data.progress), data.lastModified);
		            		break;
		            	}
						// States 6 and 7 both show the no-free-space toast and refresh the storage
						// path; they differ only in what they report.
						case 6: {
							AccountManager.deleteFile(dialog.downloadFilePath);
							Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
							
							dialog.removeDialog(1);
							dialog.showDialog(4);
							dialog.refreshStoragePath();
		                	
							// 空间不足时向服务上报（isSuccessful：0, type：1, isNormal：2）
							dialog.reportInstallResult("0", "1", "2", null, ErrorMessages.clientVersion, null, Long.toString(data.startTime), Long.toString(data.endTime), Integer.toString(data.progress), data.lastModified);
							Logger.debug("InstallSoftAck", "no spcace for download file!");
							break;
						}
						case 7: {
							AccountManager.deleteFile(dialog.downloadFilePath);
							Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert), Toast.LENGTH_SHORT).show();
							
							dialog.removeDialog(1);
							dialog.showDialog(4);
							dialog.refreshStoragePath();
							// 向服务上报失败原因（errorCode：3）
							dialog.reportInstallResult("1", "1", null, "3", ErrorMessages.clientVersion, null, Long.toString(data.startTime), Long.toString(data.endTime), Integer.toString(data.progress), data.lastModified);
							break;
						}
		            	case 8: {
		            		AccountManager.deleteFile(dialog.downloadFilePath);
		            		
		            		dialog.removeDialog(1);
							dialog.showDialog(4);
							// 向服务上报失败原因（errorCode：2）
		            		dialog.reportInstallResult("1", "1", null, "2", ErrorMessages.clientVersion, null, Long.toString(data.startTime), Long.toString(data.endTime), Integer.toString(data.progress), data.lastModified);
							Logger.debug("InstallSoftAck", "plantform exception ack!");
		            		break;
		            	}					
					}
				}
			}
		}		
	}

}
