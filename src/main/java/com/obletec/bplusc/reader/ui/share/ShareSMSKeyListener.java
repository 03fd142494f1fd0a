/*
 * Key listener for the contact field that hides the soft keyboard when Enter is pressed.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShareSMSKeyListener implements View.OnKeyListener {
	final ShareSMSActivity activity ;
	ShareSMSKeyListener(ShareSMSActivity act)
	{
		activity = act ;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			InputMethodManager imm = (InputMethodManager) activity.contactEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(activity.contactEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    // Returning true consumes Enter, both key-down and key-up, so the field never receives
		    // it; every other key returns false and is handled normally.
		    return true;
		}
		return false;
	}

}
