/*
 * Dismiss listener that sets the controller's dialog field to null once that dialog is dismissed.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.view.DismissListener;

class ControllerDialogCallback implements DismissListener {
	final DownloadContentController controller;
	ControllerDialogCallback(DownloadContentController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onDismiss() {
		this.controller.dialog = null;
	}
}
