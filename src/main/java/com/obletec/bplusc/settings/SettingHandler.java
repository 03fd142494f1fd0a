/*
 * Handler for the reply to a listen-quality save: it always dismisses the progress dialog, acts on
 * the status code in msg.arg1, then refreshes the quality label. Status 0 stores the new quality,
 * 7071 goes through ErrorDialogHelper with a login retry, and -1 or 9009 revert to the stored
 * quality. Any other code only refreshes the label. Toasts depend on network availability and
 * page.isRestoringDefault.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/* package */class SettingHandler extends Handler {
	final SystemSettingPage page;

	SettingHandler(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// arg1 becomes its decimal string, so the checks below compare text such as "0" or "-1".
		String status = String.valueOf(msg.arg1);
		page.dismissProgressDialog();
		Logger.debug("setting", "status=" + status);
		if (status != null) {
			if (status.equals("0")) {
				// On success the label and the stored preference follow the quality the user
				// picked.
				int index = page.getListenQualityIndex(page.listenQuality);
				page.listenQualityLabel = page.listenQualityLabels.get(index);
				PreferenceStore.setListenbookDownloadQuality(page.listenQuality);
				PreferenceStore.commit();
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					if (page.isRestoringDefault) {
						Toast.makeText(page, R.string.settingPref_backto_default_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(page, R.string.settings_saveMofify_success, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(page, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				}
			} else if (status.equalsIgnoreCase("7071")) {
				// A new error dialog is opened only when dismissDialogs returns false.
				if (!ErrorDialogHelper.dismissDialogs(page)) {
					ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(page);
					errorDialogHelper.handleError(true, status, new LoginRetryCallback(SettingHandler.this));
				}
			} else if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("9009")) {
				// On failure the page reverts to the quality last saved in PreferenceStore.
				page.listenQuality = PreferenceStore.getListenbookDownloadQuality();
				int index = page.getListenQualityIndex(page.listenQuality);
				page.listenQualityLabel = page.listenQualityLabels.get(index);
				if (NetworkManager.getInstance().isNetworkAvailable()) {
					if (page.isRestoringDefault) {
						try {
							// For a restore, success is reported if the reverted label contains
							// the quality number; for example, quality 64 needs "64" in the label.
							if (page.listenQualityLabel.contains(String.valueOf(page.listenQuality))) {
								Toast.makeText(page, R.string.settingPref_backto_default_success, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(page, R.string.setting_saveListenQuilityFiled, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(page, R.string.setting_saveModify_fialed, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(page, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Runs for every status, so the on-screen text matches page.listenQuality after any
		// branch.
		if (page.listenQualityLabel != null) {
			int index = page.getListenQualityIndex(page.listenQuality);
			String label = page.listenQualityLabels.get(index);
			if (label != null) {
				page.listenQualityText.setText(label);
			}
		}
	}
}
