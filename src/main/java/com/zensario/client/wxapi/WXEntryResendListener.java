/*
 * Login callback for the 7071 dialog in WXEntryRequestHandler; it takes no action.
 */
package com.zensario.client.wxapi;

import com.obletec.bplusc.login.LoginCallback;

class WXEntryResendListener implements LoginCallback {
	
	final WXEntryRequestHandler handler;
	
	WXEntryResendListener(WXEntryRequestHandler handler) {
		this.handler = handler;
	}

	@Override
	public void resendRequest(boolean isLogin) {
		
	}

}
