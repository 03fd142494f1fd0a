/*
 * Receives the result of Weibo authorization for ShareWeiboActivity. A valid token is saved to
 * PreferenceStore together with the Weibo-bound flag, and the pending share is sent at once.
 * Cancel, an invalid token or an exception instead clear shareInProgress, so the share button
 * works again.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.obletec.bplusc.reader.ui.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class ShareAuthListener implements WeiboAuthListener {
	private final ShareWeiboActivity activity;
	
	ShareAuthListener(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	@Override
	public void onComplete(Bundle values) {
		// The parsed token replaces authInfo before it is validated, so authInfo changes even when
		// the session turns out invalid.
		activity.authInfo = Oauth2AccessToken.parseAccessToken(values);
		if (activity.authInfo.isSessionValid()) {
			PreferenceStore.setWeiboToken(activity.authInfo);
			PreferenceStore.setBindWeibo(true);
			PreferenceStore.commit();
			Logger.info("ShareWeiboActivity", "bind success");
			activity.sendShare();
		} else {
			// Clearing shareInProgress lets the user tap share again; a toast shows only when a code came
			// back.
			activity.shareInProgress = false;
			String code = values.getString("code");
			Logger.info("ShareWeiboActivity", "bind fail code = " + code);
			if (!TextUtils.isEmpty(code)) {
				Toast.makeText(activity,activity.getString(R.string.bindweibo_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
		
	@Override
	public void onCancel() {
		// Unlike onWeiboException, a cancel always tells the user with a toast.
		activity.shareInProgress = false;
		Toast.makeText(activity, activity.getString(R.string.cancel_bind),Toast.LENGTH_SHORT).show();
	}
		
	@Override
	public void onWeiboException(WeiboException e) {
		// Only logs and prints the exception; the user sees no message.
		activity.shareInProgress = false;
		Logger.info("ShareWeiboActivity", "bind onWeiboException");
		e.printStackTrace();
	}
}
