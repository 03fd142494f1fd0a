/*
 * Retry button of the account-locked alert, with the same steps as the password-not-set retry:
 * message 1 to LoginAlerts.handler when set, start LoginActivity, then dismiss LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.layout.LoginActivity;

final class RetryLoginIntentListener implements OnClickListener {
	final Activity activity;

	RetryLoginIntentListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(1);
		}

		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		LoginAlerts.dialog.dismiss();
	}
}
