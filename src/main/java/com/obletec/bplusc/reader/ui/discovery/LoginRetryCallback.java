/*
 * When the login flow asks for a resend, this shows progress on the ResultHandler's owner and
 * reissues its presenter request with null params.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 请求网络回调类
 */
class LoginRetryCallback implements LoginCallback {
	final ResultHandler owner;
	LoginRetryCallback(ResultHandler resultHandler) {
        owner = resultHandler;
    }

    @Override
	public void resendRequest(boolean flag) {
		// A false flag makes no request.
		if (flag) {
			owner.owner.initProgress();
			owner.owner.presenter.requestWithParams((Bundle) null);
		}
	}
}
