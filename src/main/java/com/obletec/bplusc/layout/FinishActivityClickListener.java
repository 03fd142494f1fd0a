/*
 * Click handler that dismisses its confirm dialog and then finishes the register screen. It casts
 * the register's context to Activity, so that context must be one.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class FinishActivityClickListener implements View.OnClickListener {
	
	final WLanRegister register;
	final ConfirmDialog dialog;

	FinishActivityClickListener(WLanRegister register, ConfirmDialog dialog) {
		this.register = register;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
        this.dialog.dismiss();
        ((Activity)this.register.context).finish();
	}
}
