/*
 * Clears the system page's progressDialog reference when the dialog is cancelled, so the page
 * stops holding it.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.view.CancelListener;

// 对话框消失
class DialogCancelCallback implements CancelListener {
	final SystemSettingPage page;

	DialogCancelCallback(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void cancel() {
		page.progressDialog = null;
	}
}
