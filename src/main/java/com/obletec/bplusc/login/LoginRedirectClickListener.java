/*
 * Retry button of the password-not-set alert: queues message 1 on LoginAlerts.handler when set,
 * starts LoginActivity from the stored activity, then dismisses the shared LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.layout.LoginActivity;

final class LoginRedirectClickListener implements OnClickListener {
	final Activity activity;

	LoginRedirectClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(1);
		}

		// 跳转到登录界面
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		LoginAlerts.dialog.dismiss();
	}
}
