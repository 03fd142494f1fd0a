package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.ErrorMessages;

class WeiboShareClickListener implements View.OnClickListener {
	private final ShareWeiboActivity activity;
	
	WeiboShareClickListener(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	/**
	 * Order matters: network check, then the in-progress guard, then hide the keyboard, then
	 * login, then send.
	 */
	public void onClick(View v) {
		if(!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(activity, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT).show();
			return;
		}
		// shareInProgress marks a share as started; a repeat tap only shows the loading view instead of
		// sending twice.
		if(activity.shareInProgress){
			activity.showLoading();
			return;
		}
		activity.shareInProgress = true;
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.hideSoftInputFromInputMethod(activity.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// shareInProgress stays true on this return; the auth listener resets it on failure.
		if(!activity.checkWeiboLogin()){
			return;
		}
		
		activity.sendShare();
	}
}
