/*
 * Retry button of the password-wrong alert: queues message 1 on LoginAlerts.handler if set, logs,
 * starts LoginActivity from the stored activity without the clearEditText extra that the link span
 * adds, and dismisses the shared LoginAlerts.dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

final class RetryLoginClickListener implements OnClickListener {
	final Activity activity;

	RetryLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler.sendEmptyMessage(1);
		}

		Logger.error("lin bo",
				"open LoginActivity activityAlertDialogForLogin:698");
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		LoginAlerts.dialog.dismiss();
	}
}
