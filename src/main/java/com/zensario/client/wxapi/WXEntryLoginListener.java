/*
 * Login callback for handleErrorCode's 7071 dialog; after a successful login it sends the share
 * report again.
 */
package com.zensario.client.wxapi;

import com.obletec.bplusc.login.LoginCallback;

class WXEntryLoginListener implements LoginCallback {

	final WXEntryActivity activity;
	
	WXEntryLoginListener(WXEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void resendRequest(boolean isLogin) {
		if( isLogin ){
			activity.reportShareResult();
		}
	}

}
