/*
 * Click handler that dismisses the dialog, finishes the register screen and opens
 * SMSCodeRetrievePassword with the current phone number under the extra PhoneNumber.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class SmsCodeRetrieveClickListener implements View.OnClickListener {

	final WLanRegister register;
	final ConfirmDialog dialog;

	SmsCodeRetrieveClickListener(WLanRegister register, ConfirmDialog dialog) {
		this.register = register;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
        this.dialog.dismiss();
        ((Activity)this.register.context).finish();
        Intent intent = new Intent(this.register.context, SMSCodeRetrievePassword.class);
        // Passes the value stored by the phone-number focus listener, not a fresh read of the
        // field.
        intent.putExtra("PhoneNumber", this.register.phoneNumber);
        this.register.startActivity(intent);
	}
}
