/*
 * Login callback that, after a successful login, replays the controller request identified by the
 * stored request code. Codes 20, 8 and 82 reset the controller if a request had already started,
 * and otherwise only set the started flag. Code 20 then builds a new presenter and resends the
 * download data; code 8 calls the controller's stream handler. Other codes, or a false flag, do
 * nothing.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;

class RetryRequestCallback implements LoginCallback {
	final ControllerRequestTask owner;
	final int requestCode;
	RetryRequestCallback(ControllerRequestTask owner, int i) {
		this.owner = owner;
		this.requestCode = i;
	}
	
	public void resendRequest(boolean flag) {
		if (flag) {
			Logger.verbose("devlog", "resendRequest , request is " + this.requestCode);
			if(this.requestCode == 20) {
				if (this.owner.controller.requestStarted) {
					this.owner.controller.resetRequest();
				} else {
					this.owner.controller.requestStarted = true;
				}
				
				// The presenter gets the controller's extraParam only when useExtraParam is set;
				// otherwise null is passed in that position.
				if(this.owner.controller.useExtraParam) {
					this.owner.controller.presenter = new DownloadContentPresenter(DownloadContentController.context, this.owner.controller.handler,
							DownloadAction.GENERALIZATION_HTTP, this.owner.controller.extraParam) ;
				}
				else {
					this.owner.controller.presenter = new DownloadContentPresenter(DownloadContentController.context, this.owner.controller.handler,
							DownloadAction.GENERALIZATION_HTTP, null) ;
				}
				if (this.owner.controller.requestParams != null) {
					this.owner.controller.requestParams.clear();
					// The listen-book download quality preference is sent as a string, so 2
					// becomes "2", next to the download data. If requestParams is null, both are
					// skipped and the presenter gets null.
					String voiceRateString = String.valueOf(PreferenceStore.getListenbookDownloadQuality());
					this.owner.controller.requestParams.putString("voiceCodeRate", voiceRateString);
					this.owner.controller.requestParams.putSerializable(
							"downloadData",
							this.owner.controller.downloadData);
				}
				this.owner.controller.presenter.requestWithParams(this.owner.controller.requestParams);
			}
			else if(this.requestCode == 8) {
				if (this.owner.controller.requestStarted) {
					this.owner.controller.resetRequest();
				} else {
					this.owner.controller.requestStarted = true;
				}
				
				this.owner.controller.handleStreamRequest();
			}
			else if(this.requestCode == 82) {
				if (this.owner.controller.requestStarted) {
					this.owner.controller.resetRequest();
				} else {
					this.owner.controller.requestStarted = true;
				}
			}
			
		}
	}
}
