/*
 * After-login task that resumes the controller's pending request by switching on its stored
 * requestType. Types 77 and 94 go to the controller's own renew and unsubscribe handlers. Types 20
 * and 82 reset the controller if a request had already started, and otherwise just set the started
 * flag. Type 20 then builds a new presenter and sends the download data through it. Cancelling
 * does nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

class DownloadControllerTask extends AfterLoginCallback {
	final DownloadContentController controller;
	
	DownloadControllerTask(DownloadContentController controller) {
		this.controller = controller;
	}

	public void onCancel() {
	}
	
	public void execute() {
		
		switch (this.controller.requestType) {
		case 77:
			this.controller.handleRenewRequest();
			break;
		case 94:
			this.controller.handleUnsubscribeRequest();
			break;
		case 20:
			// 首次调用只标记请求已开始
			if (this.controller.requestStarted) {
				this.controller.resetRequest();
			} else {
				this.controller.requestStarted = true;
			}
			this.controller.presenter = new DownloadContentPresenter(
					this.controller.context, this.controller.handler,
					DownloadAction.GENERALIZATION_HTTP);
			// The params bundle is cleared so it carries only the download data. If it is null,
			// the presenter is called with null.
			if (this.controller.requestParams != null) {
				this.controller.requestParams.clear();
				this.controller.requestParams.putSerializable(
						"downloadData",
						this.controller.downloadData);
			}
			this.controller.presenter.requestWithParams(this.controller.requestParams);
			break;
		case 82:
			if (this.controller.requestStarted) {
				this.controller.resetRequest();
			} else {
				this.controller.requestStarted = true;
			}
			break;

		default:
			break;
		}
	}
}
