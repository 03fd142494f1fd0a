/*
 * Confirm button of the prompt shown from the local main screen. Without network it shows a long
 * toast and leaves the prompt open. Otherwise it starts the download, closes the login fragment
 * when a LocalLoginUtil instance exists, and dismisses the prompt.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ButtonDialog;
import com.zensario.client.R;

class StartUpdateListener	implements android.view.View.OnClickListener {
	
	final ButtonDialog alertDialog;
	
	final UpgradeDialog dialog;
	
	StartUpdateListener(UpgradeDialog upgrade, ButtonDialog alert) {
		this.dialog = upgrade;
		this.alertDialog = alert;		
	}

	@Override
	public void onClick(View v) {
		// 网络不可用时
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(dialog, R.string.network_error_hint,
					Toast.LENGTH_LONG).show();
		} else {
			dialog.startDownload();
			if(LocalLoginUtil.getInstance(dialog)!=null){
				LocalLoginUtil.getInstance(dialog).closeLoginFragment();
			}
			alertDialog.dismiss();
		}
	}
}
