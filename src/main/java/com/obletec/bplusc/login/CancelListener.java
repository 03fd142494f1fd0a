/*
 * Cancel button of the account-locked alert: sends -1 to LoginAlerts.handler when set, then
 * dismisses the shared LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelListener implements OnClickListener {
	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(-1);
		}
		LoginAlerts.dialog.dismiss();
	}
}
