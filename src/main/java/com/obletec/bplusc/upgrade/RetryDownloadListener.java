/*
 * Retry button of the connection and file error dialogs. With no network it only shows a toast and
 * leaves the dialog open. Otherwise it discards the cancel-confirm dialog and the error dialog
 * that errorType records, restarts the download and dismisses itself.
 */
package com.obletec.bplusc.upgrade;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ButtonDialog;
import com.zensario.client.R;

class RetryDownloadListener	implements android.view.View.OnClickListener {
	
	final UpgradeDialog dialog;
	final ButtonDialog alertDialog;
	final Context context;
	
	RetryDownloadListener(UpgradeDialog upgrade, Context context, ButtonDialog alert) {
		this.dialog = upgrade;		
		this.context = context;
		this.alertDialog = alert;		
	}

	@Override
	public void onClick(View v) {
		// 网络不可用时
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(context, R.string.network_error_hint,
					Toast.LENGTH_SHORT).show();
		} else {			
			dialog.removeDialog(2);
			// onCreateDialog sets errorType to 3 or 4 when it builds the error dialog; a value of
			// 0 removes neither.
			if (dialog.errorType == 3) {
				dialog.removeDialog(3);
			} else if (dialog.errorType == 4) {
				dialog.removeDialog(4);
			}

			dialog.startDownload();

			alertDialog.dismiss();
		}
	}
}
