/*
 * Login result listener for the system setting page: success triggers page.syncSettings(), while
 * failure is ignored and nothing is synced.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.bookshelf.LoginResultListener;

// 登录状态的监听器(已登录进行同步操作)
class LoginStateListener implements LoginResultListener {
	final SystemSettingPage page;

	LoginStateListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void loginFailed() {
	}

	@Override
	public void loginSuccess() {
		page.syncSettings();
	}
}
