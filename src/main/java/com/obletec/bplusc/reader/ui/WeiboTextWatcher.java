/*
 * Keeps the word-count label in step with the edit text. After each change it shows the current
 * character count over maxWeiboLength, for example 37 characters appear as "37/" followed by
 * maxWeiboLength.
 */
package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;

class WeiboTextWatcher implements TextWatcher {
	private final ShareWeiboActivity activity;
	
	WeiboTextWatcher(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	public void afterTextChanged(Editable s) {
		int length = s.toString().length();
		activity.wordCountView.setText(length + "/" + activity.maxWeiboLength);
	}
}
