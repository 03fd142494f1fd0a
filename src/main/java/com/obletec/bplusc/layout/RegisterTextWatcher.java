/*
 * Text watcher that calls resetVerifyStatus after every edit. It reaches the screen by casting the
 * register's context, which must therefore be a WLanRegister.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {
	
	final WLanRegister register;

	RegisterTextWatcher(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
        ((WLanRegister)this.register.context).resetVerifyStatus();
	}
}
