/*
 * Cancel button of the network-failure alert: sends -1 to LoginAlerts.handler when set, sets and
 * commits the offline flag in PreferenceStore, then dismisses LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.prefs.PreferenceStore;

final class CancelOfflineClickListener implements OnClickListener {
	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(-1);
		}

		PreferenceStore.setOffline(true);
		PreferenceStore.commit();
		LoginAlerts.dialog.dismiss();
	}
}
