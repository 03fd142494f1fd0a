/*
 * Handles the restore-defaults button: it logs a tracking event, then shows a cancelable
 * confirmation dialog whose confirm button resets the page and whose cancel button only closes it.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class RestoreDefaultListener implements View.OnClickListener {
	final SystemSettingPage page;

	RestoreDefaultListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.eventId = "set_recDefauSetting";
		page.eventParam = "";
		page.startTrackOnEvent(page.eventId, page.eventParam);
		showRestoreConfirmDialog();
	}

	/**
	 * define: 显示确认confirm恢复到默认值
	 */
	private void showRestoreConfirmDialog() {
		RestoreDefaultContent content = new RestoreDefaultContent(page);
		// Both buttons get this dialog so they can dismiss it, and each also receives this
		// listener, through which the confirm path reaches page.
		ConfirmDialog confirmdialog = new ConfirmDialog(page, 0, 2);
		confirmdialog.setContent(content).setPositiveButton(R.string.button_confirm, new ConfirmRestoreListener(RestoreDefaultListener.this, confirmdialog))
				.setNegativeButton(R.string.button_cancel, new CancelDialogListener(RestoreDefaultListener.this, confirmdialog));
		confirmdialog.setCancelable(true);
		confirmdialog.show();
	}
}
