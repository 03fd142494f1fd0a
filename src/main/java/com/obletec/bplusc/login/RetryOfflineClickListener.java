/*
 * Retry button of the network-failure alert: sends 202 rather than 1 to LoginAlerts.handler, sets
 * and commits the offline flag, then dismisses LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.prefs.PreferenceStore;

final class RetryOfflineClickListener implements OnClickListener {
	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler
					.sendEmptyMessage(202);
		}

		PreferenceStore.setOffline(true);
		PreferenceStore.commit();
		LoginAlerts.dialog.dismiss();
	}
}
