/*
 * Login callback that SettingHandler hands to ErrorDialogHelper: after a successful login it shows
 * the progress dialog and resends the listen-quality save, and on failure it only shows a network
 * error toast.
 */
package com.obletec.bplusc.settings;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class LoginRetryCallback implements LoginCallback {
	final SettingHandler listener;

	LoginRetryCallback(SettingHandler settinghandler) {
		super();
		listener = settinghandler;
	}

	/**
	 * 登录结果回调：成功则重新提交，失败则提示网络错误
	 */
	@Override
	public void resendRequest(boolean loginResult) {
		if (loginResult) {
			listener.page.showProgressDialog();
			listener.page.requestSaveListenQuality();
		} else {
			Toast.makeText(listener.page, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
		}
	}
}
