/*
 * Click handler for a confirm dialog. It dismisses the dialog and then puts focus back on the
 * input field for the register's current step.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class FocusFieldClickListener implements View.OnClickListener {
	
	final WLanRegister register;
	final ConfirmDialog dialog;

	FocusFieldClickListener(WLanRegister register, ConfirmDialog dialog) {
		this.register = register;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
        this.dialog.dismiss();
        switch(this.register.registerMode) {
            case PHONE_NUMBER_REGISTER: {
                this.register.phoneNumberEdit.requestFocus();
                break;
            }
            case VERIFICATION_CODE: {
                this.register.verifyCodeEdit.requestFocus();
                break;
            }
            // USER_NAME_REGISTER lands here, so only the dialog is dismissed and focus is not
            // moved.
            default:
                break;
        }
	}
}
