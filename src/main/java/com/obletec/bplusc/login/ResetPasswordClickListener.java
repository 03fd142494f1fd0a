/*
 * Cancel button of the password-wrong alert. The restore through LoginModel finishes before the -1
 * message is queued on LoginAlerts.handler, and the shared dialog is dismissed last.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.prefs.PreferenceStore;

final class ResetPasswordClickListener implements OnClickListener {
	final Activity activity;

	ResetPasswordClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginModel.getInstance(activity).restoreLogin(
				PreferenceStore.getEptAccountNumber(),
				PreferenceStore.getEptPassword());

		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(-1);
		}
		LoginAlerts.dialog.dismiss();
	}
}
