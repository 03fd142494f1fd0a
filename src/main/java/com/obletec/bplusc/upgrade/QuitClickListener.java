/*
 * Quit button of the prompt shown from the local main screen. It sets RESULT_QUIT, dismisses the
 * prompt and clears the shared showing flag so a later launch can show the prompt again. It then
 * finishes, exiting the app first when opened from the local main screen.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.ui.ButtonDialog;

/**
 * 退出APK
 */
class QuitClickListener implements android.view.View.OnClickListener {
	
	final ButtonDialog alertDialog;
	
	final UpgradeDialog dialog;
	
	QuitClickListener(UpgradeDialog upgrade, ButtonDialog alert) {
		this.dialog = upgrade;
		this.alertDialog = alert;		
	}

    @Override
    public void onClick(View v) {
    	dialog.setResult(UpgradeDialog.RESULT_QUIT);
		alertDialog.dismiss();
	// 清除升级对话框显示标志
		UpgradeDialog.isDialogShowing = false;
    	// 直接退出应用程序
    	if (dialog.fromLocalMain) {
    		LocalMainActivity.getInstance().exitApp();
    	}
    	dialog.finish();
    }
}
